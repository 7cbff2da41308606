/*
 * Checks each of the main screen's five buttons: the click must open the matching fragment class,
 * and the shown heading must read as expected. The test steps through three parallel arrays by one
 * shared index.
 */
package com.cyrobex.tipchnage;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        // All three arrays are read at the same index, so they must keep equal length and order.
        // Adding a button means adding its heading and fragment class name at the same position.
        int[] buttons = {R.id.btn_TipChange, R.id.btn_ImageTipChange, R.id.btn_Production,
                R.id.btn_ImageProduction, R.id.btn_View};
        String[] headings = {"Consumable Entry", "Consumable Entry", "Consumable Entry From Production",
                "Consumable Entry From Production", "View Tip Change Entry"};
        String[] screens = {"TipChangeEntryFragment", "ImageTipChangeEntryFragment", "ProductionEntryFragment",
                "ImageProductionEntryFragment", "ViewFragment"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], open(activity, buttons[i]).getClass().getSimpleName());
            assertEquals(headings[i], ((TextView) view(R.id.txtHeading)).getText().toString());
        }
    }
}
