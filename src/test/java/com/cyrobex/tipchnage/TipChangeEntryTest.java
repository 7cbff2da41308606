/*
 * Drives the tip-change and image-tip-change screens. Picking a line and then a station loads that
 * station's machines. A photo is taken or chosen from the gallery, switches are ticked, and the
 * submit posts one entry per ticked machine to the StubServer. Other tests walk the submit checks
 * in the order they fire, the read-permission wait before the camera, a dropped network, how
 * repicking line or station clears the rows, and how switches enable and keep their state.
 */
package com.cyrobex.tipchnage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrobex.tipchnage.Views.Activity.UiRegularViews.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipChangeEntryTest extends AppTest {

    /**
     * Grants read and write storage on the application shadow, so the screens find both
     * permissions already held.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen and picks line 0 and its station 0, whose machines are WG101..WG103. */
    private void openStation(int button) throws Exception {
        // Storage is granted ahead of open, so no permission request interrupts the later photo
        // steps.
        grantStorage();
        open(activity, button);
        pick(R.id.Auto_Store, 0);
        pick(R.id.Auto_parno, 0);
    }

    @Test
    public void tipChangeWithCameraPhotoIsRecorded() throws Exception {
        openStation(R.id.btn_TipChange);
        // A row's part label joins the machine code and description with a hyphen.
        assertEquals("WG101-Pedestal Welder 101", ((TextView) inRow(0, R.id.txt_PartNo)).getText().toString());
        takePhoto();
        assertEquals("Images Captured From Camera", ((TextView) view(R.id.txt_Camera)).getText().toString());
        ((Switch) inRow(0, R.id.Lower_Tip)).performClick();
        ((Switch) inRow(2, R.id.Lower_Tip)).performClick();

        // After a successful submit, the entry activity is finishing and the activity handed back
        // is MainActivity.
        assertTrue(submitSucceeds() instanceof MainActivity);
        assertTrue(activity.isFinishing());

        // Rows 0 and 2 were ticked, so two entries arrive: WG101, then WG103. The first carries
        // its station description, only its lower tip, and the photo as a non-empty image string.
        List<StubServer.Entry> entries = server.entries();
        assertEquals(2, entries.size());
        assertEquals("WG101", entries.get(0).machineCode);
        assertEquals("WG103", entries.get(1).machineCode);
        assertEquals("Side Frame Station 10", entries.get(0).stationDesc);
        assertFalse(entries.get(0).uTipChng);
        assertTrue(entries.get(0).lTipChng);
        assertFalse(entries.get(0).image.isEmpty());
    }

    @Test
    public void imageTipChangeWithGalleryImageIsRecorded() throws Exception {
        openStation(R.id.btn_ImageTipChange);
        // The camera icon opens a choice dialog. Item 1 takes the gallery path, which starts an
        // ACTION_CHOOSER intent for a result.
        view(R.id.img_camera).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A 300x200 PNG is registered under the picked Uri, so the screen reads real image bytes
        // when the RESULT_OK intent brings that Uri back as its data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Image Selected From Gallery", ((TextView) view(R.id.txt_Camera)).getText().toString());
        ((Switch) inRow(1, R.id.Upper_Tip)).performClick();

        // Only row 1 was ticked, so the first entry is WG102 with its upper tip set and the
        // gallery image attached.
        submitSucceeds();
        assertEquals("WG102", server.entries().get(0).machineCode);
        assertTrue(server.entries().get(0).uTipChng);
        assertFalse(server.entries().get(0).image.isEmpty());
    }

    @Test
    public void submitChecksRunInOrder() throws Exception {
        grantStorage();
        open(activity, R.id.btn_TipChange);
        // The checks fire in this order. No line gives a field error. A line without an image
        // gives a toast. An image without a station, or a station with nothing ticked, is refused.
        // No network gives a toast. Last, a server error is shown in a dialog.
        view(R.id.btn_Submit).performClick();
        assertEquals("Enter Assembly Line", ((TextView) view(R.id.Auto_Store)).getError().toString());

        pick(R.id.Auto_Store, 0);
        view(R.id.btn_Submit).performClick();
        assertEquals("Please Capture Tip Image", ShadowToast.getTextOfLatestToast());

        takePhoto();
        submitRefused();

        pick(R.id.Auto_parno, 0);
        rows();
        // Station and photo are now set but no switch is ticked, so the submit is still refused.
        takePhoto();
        submitRefused();

        ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
        // The active network is saved before it is set to null, so it can be restored for the
        // server step.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(R.id.btn_Submit).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.entries().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With tipchnage.server set to the server url plus /api, the update is answered with
        // Unknown call api/UpdateTilAlnItem. That answer is shown as an Unable To Submit dialog,
        // and nothing is recorded.
        System.setProperty("tipchnage.server", server.url() + "/api");
        AlertDialog refused = submit();
        assertEquals("Unable To Submit", shadowOf(refused).getTitle().toString());
        assertEquals("Unknown call api/UpdateTilAlnItem", shadowOf(refused).getMessage().toString());
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void photoWaitsForReadPermission() throws Exception {
        open(activity, R.id.btn_TipChange);
        view(R.id.img_camera).performClick();
        // Item 0 is the camera choice. Without storage granted, READ_EXTERNAL_STORAGE is requested
        // first.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started activity and checks that none is a capture, so the camera does not
        // start while the request is pending.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
    }

    @Test
    public void aDroppedNetworkReleasesTheScreen() throws Exception {
        for (int button : new int[]{R.id.btn_TipChange, R.id.btn_ImageTipChange}) {
            // A ticked row and a photo are both set, so the submit gets past the earlier checks
            // and fails only at the network. The server stays empty afterwards.
            openStation(button);
            ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
            takePhoto();
            failWhileOffline(R.id.Auto_parno);
        }
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void anotherLineOrStationDropsTheRowsShown() throws Exception {
        for (int button : new int[]{R.id.btn_TipChange, R.id.btn_ImageTipChange}) {
            openStation(button);
            ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
            repick(R.id.Auto_Store, 1);
            takePhoto();
            submitRefused();

            pick(R.id.Auto_parno, 0);
            ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
            // Repicking station 1 after a tick shows No Record Found, which again leaves nothing
            // ticked to submit.
            repick(R.id.Auto_parno, 1);
            waitFor(AppTest::settled);
            assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
            takePhoto();
            submitRefused();
        }
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void switchesFollowTheFlagsAndKeepTheChoice() throws Exception {
        openStation(R.id.btn_TipChange);
        // Row 1 allows only its upper tip; row 2 allows only its lower tip.
        Switch upper = inRow(1, R.id.Upper_Tip);
        assertTrue(upper.isEnabled());
        assertFalse(((Switch) inRow(1, R.id.Lower_Tip)).isEnabled());
        assertFalse(((Switch) inRow(2, R.id.Upper_Tip)).isEnabled());
        assertTrue(((Switch) inRow(2, R.id.Lower_Tip)).isEnabled());

        // Each click toggles the text between Change and No Change, so the third click leaves the
        // switch ticked.
        upper.performClick();
        assertEquals("Change", upper.getText().toString());
        upper.performClick();
        assertEquals("No Change", upper.getText().toString());
        upper.performClick();

        // Removing row 0 with two clicks shifts WG102 to index 0 with its tick kept. WG103 at the
        // new row 1 then gets its lower tip ticked.
        View minus = inRow(0, R.id.minus);
        minus.performClick();
        minus.performClick();
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("WG102", ((TextView) inRow(0, R.id.lbl_txt_part_desc)).getText().toString());
        assertTrue(((Switch) inRow(0, R.id.Upper_Tip)).isChecked());
        ((Switch) inRow(1, R.id.Lower_Tip)).performClick();

        takePhoto();
        AppCompatActivity next = submitSucceeds();
        assertTrue(next instanceof MainActivity);
        // The two entries follow the shifted rows: WG102 with the upper tip, then WG103 with the
        // lower tip.
        assertEquals(2, server.entries().size());
        assertEquals("WG102", server.entries().get(0).machineCode);
        assertTrue(server.entries().get(0).uTipChng);
        assertEquals("WG103", server.entries().get(1).machineCode);
        assertTrue(server.entries().get(1).lTipChng);
    }
}
