/*
 * Covers the screen that lists recorded tip changes. Entries are first posted to the StubServer
 * through the app's own Retrofit update call. Then the view screen is opened, a line and date
 * range are picked, and the list fragment is checked: its cards, its search filter, the photo
 * dialog with pinch zoom, and the way back. Helpers build a Base64 JPEG, pick dates in the picker
 * dialog found by its tag, and build multi-finger touch events. Further tests cover the submit
 * checks on line and date order and entries whose photo is empty or not an image.
 */
package com.cyrobex.tipchnage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.Filter;
import android.widget.TextView;

import com.cyrobex.tipchnage.Adapters.ViewAdapters.ViewHistoryAdapter;
import com.cyrobex.tipchnage.ApiService.ApiService;
import com.cyrobex.tipchnage.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.tipchnage.Model.ViewModel.BodyList;
import com.cyrobex.tipchnage.Model.ViewModel.SendBodyParamss;
import com.cyrobex.tipchnage.RestAdapter.RestAdapter;
import com.cyrobex.tipchnage.Views.Fragment.ViewFragment;
import com.cyrobex.tipchnage.Views.Fragment.ViewListFragment;
import com.cyrobex.tipchnage.util.ZoomableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewEntriesTest extends AppTest {

    /** Records a tip change on line BSA through the app's own update call. */
    private void send(String image, String stationCode, String machineCode, String machineDesc) throws Exception {
        // Sends one machine with the upper tip set and the lower tip clear, under store BSA.
        BodyList machine = new BodyList();
        machine.setMachineCode(machineCode);
        machine.setMachineDesc(machineDesc);
        machine.setStationCode(stationCode);
        machine.setUTipChng(true);
        machine.setLTipChng(false);
        SendBodyParamss body = new SendBodyParamss();
        body.setStoreCode("BSA");
        body.setStationCode(stationCode);
        body.setImage(image);
        body.setpLstMachine(Collections.singletonList(machine));
        // The entry count is taken before the call because Retrofit's Callback form runs
        // asynchronously. The helper then waits until exactly one more entry is recorded.
        int recorded = server.entries().size();
        RestAdapter.getRestAdapter().create(ApiService.class).UpdateTilAlnItem(body, new Callback<ConnectionStringResponse>() {
            public void success(ConnectionStringResponse answer, Response response) {
            }

            // A failed post rethrows its RetrofitError instead of being ignored.
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> server.entries().size() == recorded + 1);
    }

    /**
     * Compresses a 250x250 bitmap as JPEG at quality 60 and returns the bytes Base64-encoded, the
     * string form the image field carries.
     */
    private static String photo() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 60, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Picks the date in the date picker that the calendar icon opens. */
    private void pickDate(int icon, Calendar date) {
        view(icon).performClick();
        // idle lets the picker fragment attach before it is looked up by the tag date picker. The
        // idle after OK lets the chosen date reach the text field.
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Today shifted by a number of days: -1 gives yesterday, 1 gives tomorrow. Calendar.add rolls
     * the month and year over as needed.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** Opens the list of line BSA's entries from yesterday to today. */
    private RecyclerView openList() throws Exception {
        open(activity, R.id.btn_View);
        pick(R.id.Auto_Store, 0);
        // Only the from date moves, to yesterday; the to date keeps its default of today.
        pickDate(R.id.img_SelectDate, day(-1));
        view(R.id.btn_Submit).performClick();
        idle();
        // The submit replaces the form with a ViewListFragment in the frame container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ViewListFragment);
        return rows();
    }

    /**
     * Reads xy as x,y pairs, one pointer per pair, with ids counting from 0. For example,
     * 50,50,250,250 makes two fingers. A trailing odd value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time share one uptime value. Meta state, buttons, edge flags and
        // flags are 0, and both precisions are 1.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void entriesAreListedSearchedAndTheirPhotoZoomed() throws Exception {
        send(photo(), "BSA-ST10", "WG101", "Pedestal Welder 101");
        send(photo(), "BSA-ST20", "WG201", "Robot Gun 201");
        open(activity, R.id.btn_View);
        // Both date fields start at today, formatted dd/MM/yyyy.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, text(R.id.txt_DisplayDate));
        assertEquals(today, text(R.id.txt_TODisplayDate));

        RecyclerView cards = openList();
        // Card 0 lists the invoice number, machine description, code, line name, upper and lower
        // flags as text, date and View Image, in that order.
        assertEquals(2, cards.getAdapter().getItemCount());
        List<String> card = texts(cards.findViewHolderForAdapterPosition(0).itemView);
        StubServer.Entry first = server.entries().get(0);
        assertEquals(Arrays.asList(first.invNo, "Pedestal Welder 101", "WG101", "Body Shop Store A", "true", "false",
                first.invDate, "View Image"), card);

        SearchView search = view(R.id.seachview);
        // Only Robot Gun 201 matches gun, and clearing the query restores both cards. waitFor is
        // used because the filtered result is published later.
        search.setQuery("gun", false);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);

        // Lets the list settle after filtering before row 0's view holder is looked up.
        idle();
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_View_Image).performClick();
        Dialog shown = dialog();
        // The dialog's message holds the entry's invoice number.
        assertEquals(first.invNo, ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        ZoomableImageView image = shown.findViewById(R.id.dailog_img);
        assertNotNull(image.getDrawable());
        // A pinch: one finger at 50,50, then ACTION_POINTER_DOWN with pointer index 1 encoded in
        // the action bits at 250,250. Both fingers then spread in two moves to 0,0 and 300,300,
        // widening their gap from about 283 to 424 pixels. The image matrix's X scale must then
        // exceed 1.1.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 250, 250));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 25, 25, 275, 275));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 300, 300));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] > 1.1f);
        shown.dismiss();

        // Back leaves the list and returns to ViewFragment with its heading.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ViewFragment);
        assertEquals("View Tip Change Entry", text(R.id.txtHeading));
    }

    @Test
    public void submitNeedsAPickedLineAndToNotBeforeFrom() throws Exception {
        open(activity, R.id.btn_View);
        view(R.id.btn_Submit).performClick();
        assertEquals("Select Assembly Line", ((TextView) view(R.id.Auto_Store)).getError().toString());
        ((TextView) view(R.id.Auto_Store)).setText("Body Shop Line A");
        view(R.id.btn_Submit).performClick();
        assertEquals("Select Assembly Line", ((TextView) view(R.id.Auto_Store)).getError().toString());

        pick(R.id.Auto_Store, 0);
        Calendar tomorrow = day(1);
        pickDate(R.id.img_SelectDate, tomorrow);
        // The picked date is shown as day/month/year, with the month counted from 1 and no zero
        // padding, unlike the dd/MM/yyyy default.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/"
                + tomorrow.get(Calendar.YEAR), text(R.id.txt_DisplayDate));
        view(R.id.btn_Submit).performClick();
        idle();
        // A from date later than the to date gives the toast, and the form stays on screen.
        assertEquals("To Date Should Be Greater Than or Equal to From Date", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ViewFragment);

        // Setting the to date equal to the from date passes, so equal dates are accepted.
        pickDate(R.id.img_ToSelectDate, tomorrow);
        assertEquals(text(R.id.txt_DisplayDate), text(R.id.txt_TODisplayDate));
        view(R.id.btn_Submit).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ViewListFragment);
    }

    @Test
    public void searchMatchesMachineStationAndInvoice() throws Exception {
        send("", "BSA-ST10", "WG101", "Pedestal Welder 101");
        send("", "BSA-ST20", "WG201", "Robot Gun 201");
        send("", "BSA-ST20", "WG202", "Manual Gun 202");
        RecyclerView cards = openList();
        // A filter run on the worker thread leaves the shown list alone until its result is published.
        Filter filter = ((ViewHistoryAdapter) cards.getAdapter()).getFilter();
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "pedestal"));
        // performFiltering is called on its own through reflection, and the adapter still shows
        // all 3 entries.
        assertEquals(3, cards.getAdapter().getItemCount());

        SearchView search = view(R.id.seachview);
        // Each query pairs with the count at the same index. wg20 hits both WG20x codes, pedestal
        // hits one description, floor pan hits the two ST20 entries, and 1003 hits one invoice
        // number.
        String[] queries = {"wg20", "pedestal", "floor pan", "1003"};
        int[] found = {2, 1, 2, 1};
        for (int i = 0; i < queries.length; i++) {
            search.setQuery(queries[i], false);
            int expected = found[i];
            // expected is copied into a local for each pass, so the lambda captures a fixed value.
            waitFor(() -> cards.getAdapter().getItemCount() == expected);
        }
        idle();
        // After 1003, the single card left is WG202.
        assertEquals("WG202", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txt_header_ItemCode)).getText().toString());
    }

    @Test
    public void anEntryWithoutAPhotoSaysSo() throws Exception {
        // An empty image gives the No Image Captured toast. The non-empty string short, which is
        // not an image, still opens the dialog, with the noimage drawable as background.
        send("", "BSA-ST10", "WG101", "Pedestal Welder 101");
        send("short", "BSA-ST10", "WG102", "Robot Gun 102");
        RecyclerView cards = openList();
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_View_Image).performClick();
        // The toast is awaited rather than read at once, since it appears after the click is
        // handled.
        waitFor(() -> "No Image Captured".equals(ShadowToast.getTextOfLatestToast()));

        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_View_Image).performClick();
        ZoomableImageView image = dialog().findViewById(R.id.dailog_img);
        assertEquals(R.drawable.noimage, shadowOf(image.getBackground()).getCreatedFromResId());
    }
}
