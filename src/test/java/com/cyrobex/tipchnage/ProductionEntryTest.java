/*
 * Exercises the plain and image production-entry screens against the StubServer. It covers loading
 * a line's machines, ticking tip switches and submitting, the checks that refuse a submit, a lost
 * network, a line that loads no records, and the camera permission path. Most tests run the same
 * steps for both buttons in a loop. Several end by asserting that the server recorded nothing,
 * which is how a refused submit shows.
 */
package com.cyrobex.tipchnage;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrobex.tipchnage.Views.Activity.UiRegularViews.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductionEntryTest extends AppTest {

    /** The device's media store, as far as a camera intent with a file to write asks it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers every call with a bundle holding one fixed media Uri under EXTRA_STREAM,
         * whatever the method, path or extras.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }

        /**
         * onCreate reports the provider as loaded. The other operations return null or 0, so any
         * query, insert, update or delete through it yields nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Reads a row's TextView as a String, so assertions compare plain text rather than the
     * widget's CharSequence.
     */
    private String text(int row, int id) throws Exception {
        return ((TextView) inRow(row, id)).getText().toString();
    }

    /** Line 0's machines WG101..WG202 are listed; ticks WG101's upper and WG201's lower tip, submits. */
    private void recordLineA(int button) throws Exception {
        open(activity, button);
        pick(R.id.Auto_Store, 0);
        assertEquals(5, rows().getAdapter().getItemCount());
        assertEquals("BSA-ST10", text(0, R.id.lbl_txt_Staton_Code));
        assertEquals("BSA-ST20", text(3, R.id.lbl_txt_Staton_Code));
        assertEquals("WG201-Robot Gun 201", text(3, R.id.txt_PartNo));
        ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
        ((Switch) inRow(3, R.id.Lower_Tip)).performClick();

        // A successful submit must hand back a MainActivity.
        assertTrue(submitSucceeds() instanceof MainActivity);

        // Only ticked rows are posted. Two switches were set, so exactly two entries arrive, in
        // row order: WG101 with only the upper tip, then WG201 with the lower tip.
        assertEquals(2, server.entries().size());
        StubServer.Entry first = server.entries().get(0);
        StubServer.Entry second = server.entries().get(1);
        assertEquals("WG101", first.machineCode);
        assertTrue(first.uTipChng);
        assertFalse(first.lTipChng);
        assertEquals("WG201", second.machineCode);
        assertEquals("Floor Pan Station 20", second.stationDesc);
        assertTrue(second.lTipChng);
        // No photo is taken in this flow, so the image field comes back empty even when the
        // image-production button was used.
        assertEquals("", second.image);
    }

    @Test
    public void productionEntryIsRecorded() throws Exception {
        recordLineA(R.id.btn_Production);
    }

    /**
     * Same flow through the image button: without a photo, the recorded entries match the plain
     * screen's exactly.
     */
    @Test
    public void imageProductionEntryIsRecorded() throws Exception {
        recordLineA(R.id.btn_ImageProduction);
    }

    @Test
    public void imageProductionStartsTheCameraWhenAllowed() throws Exception {
        // Makes ACTION_IMAGE_CAPTURE resolve to an activity in the package manager shadow before
        // the screen opens.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // MediaProvider is registered under MediaStore.AUTHORITY, so content calls aimed at the
        // media store reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        open(activity, R.id.btn_ImageProduction);
        // Opening the image screen requests CAMERA and WRITE_EXTERNAL_STORAGE together, in that
        // order, and the test reuses that request's code for both answers below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // Denying both permissions must produce the toast.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals("Camera permission is required", ShadowToast.getTextOfLatestToast());

        // Clears the recorded starts, so the next started-for-result activity is the one caused by
        // the grant and nothing earlier.
        shadowOf(activity).clearNextStartedActivities();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        pick(R.id.Auto_Store, 1);
        inRow(1, R.id.deleteButton).performClick();
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void submitChecks() throws Exception {
        for (int button : new int[]{R.id.btn_Production, R.id.btn_ImageProduction}) {
            open(activity, button);
            view(R.id.btn_Submit).performClick();
            assertEquals("Enter Assembly Line", ((TextView) view(R.id.Auto_Store)).getError().toString());
            pick(R.id.Auto_Store, 0);
            submitRefused();
        }
        // Across both buttons, nothing reaches the server.
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void rowsFollowTheFlagsAndCanBeRemoved() throws Exception {
        for (int button : new int[]{R.id.btn_Production, R.id.btn_ImageProduction}) {
            open(activity, button);
            pick(R.id.Auto_Store, 0);
            // Which switches can be used depends on each machine as loaded. Row 4 has both
            // switches disabled; row 1 has only its upper switch enabled.
            assertFalse(((Switch) inRow(4, R.id.Upper_Tip)).isEnabled());
            assertFalse(((Switch) inRow(4, R.id.Lower_Tip)).isEnabled());
            assertTrue(((Switch) inRow(1, R.id.Upper_Tip)).isEnabled());
            assertFalse(((Switch) inRow(1, R.id.Lower_Tip)).isEnabled());

            // A ticked switch's text reads Change.
            Switch upper = inRow(3, R.id.Upper_Tip);
            upper.performClick();
            assertEquals("Change", upper.getText().toString());
            // Two clicks on row 0's minus remove one row, so 5 rows become 4. Former row 3 (WG201)
            // moves to index 2 and keeps its ticked upper switch, so the tick follows the machine,
            // not the position.
            View minus = inRow(0, R.id.minus);
            minus.performClick();
            minus.performClick();
            assertEquals(4, rows().getAdapter().getItemCount());
            assertEquals("WG201", text(2, R.id.lbl_txt_part_desc));
            assertTrue(((Switch) inRow(2, R.id.Upper_Tip)).isChecked());

            // The same two clicks on the last row, now index 3, bring the count to 3.
            View last = inRow(3, R.id.minus);
            last.performClick();
            last.performClick();
            assertEquals(3, rows().getAdapter().getItemCount());
        }
    }

    @Test
    public void aDroppedNetworkReleasesTheScreen() throws Exception {
        for (int button : new int[]{R.id.btn_Production, R.id.btn_ImageProduction}) {
            open(activity, button);
            pick(R.id.Auto_Store, 0);
            ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
            // A ticked row is set first, so the failure comes from the network and not from the
            // nothing-ticked check. The server must still hold no entries afterwards.
            failWhileOffline(R.id.Auto_Store);
        }
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void aLineWithoutMachinesDropsTheRowsShown() throws Exception {
        for (int button : new int[]{R.id.btn_Production, R.id.btn_ImageProduction}) {
            open(activity, button);
            pick(R.id.Auto_Store, 0);
            ((Switch) inRow(0, R.id.Upper_Tip)).performClick();
            repick(R.id.Auto_Store, 2);
            // The toast is read only once settled holds, because the reload answers after the
            // repick returns.
            waitFor(AppTest::settled);
            assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
            submitRefused();
        }
        assertTrue(server.entries().isEmpty());
    }
}
