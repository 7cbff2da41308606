/*
 * Checks the list adapters on their own inside the activity that AppTest launches. Each test
 * parses model lists from JSON with Gson, places an adapter in a Spinner, AutoCompleteTextView or
 * RecyclerView, and lays the views out with show. It then reads back the rendered texts and the
 * model after taps or typing, calling idle between steps so that queued main-thread work runs.
 * These tests make no server calls.
 */
package com.cyrobex.tipchnage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrobex.tipchnage.Adapters.MainAdapters.MySiteCodeAdapter;
import com.cyrobex.tipchnage.Adapters.MainAdapters.MySpinnerCompnayAdapter;
import com.cyrobex.tipchnage.Adapters.MainAdapters.MyAutoCompelete;
import com.cyrobex.tipchnage.Adapters.MainAdapters.SpnAccountingAdapter;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.ImageProductionTipChangeAdapter;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.PlanningAdapter;
import com.cyrobex.tipchnage.Adapters.ViewAdapters.SpnGetStoreListAdapter;
import com.cyrobex.tipchnage.Model.MainModel.AccountingResponse;
import com.cyrobex.tipchnage.Model.MainModel.CompanyList;
import com.cyrobex.tipchnage.Model.MainModel.GetItemStockforStore_pStrStoreCode;
import com.cyrobex.tipchnage.Model.MainModel.GetStoreList;
import com.cyrobex.tipchnage.Model.MainModel.SlectedCompanyList;
import com.cyrobex.tipchnage.Model.ViewModel.GetMachineName;
import com.cyrobex.tipchnage.Model.ViewModel.SubStation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdaptersTest extends AppTest {

    /**
     * The TypeToken gives Gson the element type, which erasure would otherwise lose. The
     * single-quoted JSON works because Gson's fromJson reads leniently.
     */
    private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /** Shows the views on the screen, one below the other. */
    private void show(View... views) {
        // Each view gets a fixed height of 600 pixels, so spinners and lists have room to lay out
        // rows. idle then lets layout finish before any view is read.
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            screen.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        }
        activity.setContentView(screen);
        idle();
    }

    private Spinner spinner(SpinnerAdapter adapter) {
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Without a layout manager, the RecyclerView lays out no rows and
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView rows(RecyclerView.Adapter<?> adapter) {
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(adapter);
        return rows;
    }

    @Test
    public void spinnersShowEachItemsName() {
        List<CompanyList> companies = list("[{'coName':'Cyro Body'},{'coName':'Cyro Press'}]", new TypeToken<ArrayList<CompanyList>>() {});
        MySpinnerCompnayAdapter companyAdapter = new MySpinnerCompnayAdapter(activity, android.R.layout.simple_spinner_item, companies);
        Spinner[] spinners = {
                spinner(companyAdapter),
                spinner(new MySiteCodeAdapter(activity, android.R.layout.simple_spinner_item,
                        list("[{'siteName':'Pune'}]", new TypeToken<ArrayList<SlectedCompanyList>>() {}))),
                spinner(new SpnAccountingAdapter(activity, android.R.layout.simple_spinner_item,
                        list("[{'finPeriod':'2026-27'}]", new TypeToken<ArrayList<AccountingResponse>>() {}))),
                spinner(new SpnGetStoreListAdapter(activity, R.layout.simple_spinner_item,
                        list("[{'storeDesc':'Tip Store'}]", new TypeToken<ArrayList<GetStoreList>>() {})))};
        show(spinners);
        String[] names = {"Cyro Body", "Pune", "2026-27", "Tip Store"};
        // Each spinner must show its first item's name both as the selected view and as drop-down
        // row 0.
        for (int i = 0; i < spinners.length; i++) {
            assertEquals(names[i], text(spinners[i].getSelectedView()));
            assertEquals(names[i], text(spinners[i].getAdapter().getDropDownView(0, null, spinners[i])));
        }
        // SpnGetStoreListAdapter inflates the app's own spinner layout, so its view must carry the
        // txt_spn id.
        assertEquals(R.id.txt_spn, spinners[3].getSelectedView().getId());

        // The selected view only shows the new item after idle has run.
        spinners[0].setSelection(1);
        idle();
        assertEquals("Cyro Press", text(spinners[0].getSelectedView()));
    }

    @Test
    public void autoCompleteSuggestsNamesStartingWithTheTypedText() throws Exception {
        // 'A Press' contains 'Press' without starting with it, and 'press 7' differs only in case.
        ArrayList<GetMachineName> machines = list("[{'machineName':'Press 2'},{'machineName':'A Press'},{'machineName':'press 7'}]",
                new TypeToken<ArrayList<GetMachineName>>() {});
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        // A threshold of 1 lets a single typed letter start filtering.
        field.setThreshold(1);
        field.setAdapter(new MyAutoCompelete(activity, machines));
        show(field);
        field.requestFocus();
        // 'PR' must match 'Press 2' and 'press 7' but not 'A Press'. So matching ignores case,
        // checks only the start of the name and keeps list order.
        field.setText("PR");
        // Filter results are delivered through the main thread's queue, so the count is polled
        // instead of read once.
        waitFor(() -> field.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Press 2", "press 7"), Arrays.asList(
                text(field.getAdapter().getView(0, null, null).findViewById(R.id.tvCustomer)),
                text(field.getAdapter().getView(1, null, null).findViewById(R.id.tvCustomer))));

        field.setText("a");
        waitFor(() -> field.getAdapter().getCount() == 1);
        pick(field, 0);
        assertEquals("A Press", field.getText().toString());

        // A run of the filter leaves the results of the run before it, still to be shown, alone.
        Filter filter = ((MyAutoCompelete) field.getAdapter()).getFilter();
        // performFiltering is protected, so ReflectionHelpers calls it. The 'pr' run yields 2
        // matches, and that size is read again after the 'a' run.
        Object pressResults = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "pr"));
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "a"));
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(pressResults, "values")).size());
    }

    private static EditText quantity(RecyclerView rows, int row) {
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.Edt_Quantity);
    }

    @Test
    public void planningRowsTakeAQuantityOnlyWithStock() {
        // Shank's balance of 0.0 is the case with no stock.
        List<GetItemStockforStore_pStrStoreCode> items = list("[{'partName':'Tip Cap','itemCode':'TC1','balQty':12.0},"
                + "{'partName':'Dresser Blade','itemCode':'DB3','balQty':5.0},{'partName':'Shank','itemCode':'SH2','balQty':0.0}]",
                new TypeToken<ArrayList<GetItemStockforStore_pStrStoreCode>>() {});
        RecyclerView rows = rows(new PlanningAdapter(activity, items));
        show(rows);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("TC1-Tip Cap", text(first.findViewById(R.id.txt_PartNo)));
        // txt_ItemCode shows the balance as Double text, so 12.0 appears as "12.0" and not as the
        // item code.
        assertEquals("12.0", text(first.findViewById(R.id.txt_ItemCode)));
        EditText quantity = quantity(rows, 0);
        assertEquals(View.VISIBLE, quantity.getVisibility());
        // A zero balance makes the field INVISIBLE, which hides it but keeps its space, unlike
        // GONE.
        assertEquals(View.INVISIBLE, quantity(rows, 2).getVisibility());

        // Typing writes straight into the model item. Clearing the field stores "0", never an
        // empty string.
        quantity.setText("4");
        assertEquals("4", items.get(0).getInput_Qty());
        quantity.setText("");
        assertEquals("0", items.get(0).getInput_Qty());

        // The quantity 7 typed in row 1 must move with its item when row 0 goes away.
        quantity(rows, 1).setText("7");
        View minus = first.findViewById(R.id.minus);
        // The second click lands on a row that has already been removed and must remove nothing.
        // The list goes from 3 items to 2, and Dresser Blade moves up to position 0.
        minus.performClick();
        minus.performClick();
        assertEquals(2, items.size());
        assertEquals("Dresser Blade", items.get(0).getPartName());
        idle();
        // After layout, position 0 shows 7 and the Shank row shows an empty field. A rebound
        // EditText must not keep text from the row it showed before.
        assertEquals("7", quantity(rows, 0).getText().toString());
        assertEquals("", quantity(rows, 1).getText().toString());
    }

    @Test
    public void switchRowsFollowTheFlagsAndDeleteRemovesTheRow() {
        // WG1 allows only its upper tip and WG2 only its lower tip.
        List<SubStation> machines = list("[{'machineCode':'WG1','machineDesc':'Gun 1','stationCode':'ST1','uTipChng':true,'lTipChng':false},"
                + "{'machineCode':'WG2','machineDesc':'Gun 2','stationCode':'ST2','uTipChng':false,'lTipChng':true}]",
                new TypeToken<ArrayList<SubStation>>() {});
        RecyclerView rows = rows(new ImageProductionTipChangeAdapter(activity, machines));
        show(rows);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("WG1-Gun 1", text(first.findViewById(R.id.txt_PartNo)));
        assertEquals("ST1", text(first.findViewById(R.id.lbl_txt_Staton_Code)));
        Switch upper = first.findViewById(R.id.Upper_Tip);
        // Each switch is enabled only where its server flag is true.
        assertTrue(upper.isEnabled());
        assertFalse(first.findViewById(R.id.Lower_Tip).isEnabled());
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Upper_Tip).isEnabled());

        // Each tap flips both the model flag and the switch label, between "Change Upper Tip" and
        // "No Change".
        upper.performClick();
        assertTrue(machines.get(0).getUpperTip());
        assertEquals("Change Upper Tip", text(upper));
        upper.performClick();
        assertFalse(machines.get(0).getUpperTip());
        assertEquals("No Change", text(upper));

        // Delete removes the item from the same list passed to the adapter, so the caller's list
        // shrinks from 2 to 1.
        first.findViewById(R.id.deleteButton).performClick();
        assertEquals(1, machines.size());
        assertEquals("WG2", machines.get(0).getMachineCode());
    }
}
