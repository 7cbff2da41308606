package com.cyrobex.tipchnage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from its launcher activity, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public abstract class AppTest {

    protected StubServer server;
    protected AppCompatActivity activity;

    @Before
    public void startApp() throws Exception {
        server = startServer(0);
        activity = launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the stub server and points the app at it. */
    public static StubServer startServer(int port) throws Exception {
        StubServer server = StubServer.start(port);
        System.setProperty("tipchnage.server", server.url());
        return server;
    }

    /** Starts the activity the launcher starts. */
    public static AppCompatActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static AppCompatActivity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread until the condition holds, for server answers to arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether no progress dialog covers the screen. */
    public static boolean settled() {
        return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Taps the main screen's button, once no progress dialog covers it, and answers the screen it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(AppCompatActivity activity, int button) throws Exception {
        waitFor(AppTest::settled);
        activity.findViewById(button).performClick();
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Picks an item of the field's drop-down list, once its list has arrived. */
    public static void pick(AutoCompleteTextView field, int position) throws Exception {
        waitFor(() -> settled() && field.getAdapter() != null && field.getAdapter().getCount() > position);
        field.showDropDown();
        idle();
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(position);
        idle();
    }

    /** The texts shown in the view and below it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * With the network down, submits and then picks item 1 of the field's list: after each failed
     * call the screen must be usable again, its Submit button shown. Then brings the network back.
     */
    protected void failWhileOffline(int field) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("tipchnage.server", "http://localhost:" + socket.getLocalPort());
        }
        view(R.id.btn_Submit).performClick();
        waitFor(AppTest::settled);
        assertEquals(View.VISIBLE, view(R.id.btn_Submit).getVisibility());
        repick(field, 1);
        waitFor(AppTest::settled);
        System.setProperty("tipchnage.server", server.url());
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Picks again, once "B" is typed into the field, as a user does for its list to offer every line and station. */
    protected void repick(int field, int position) throws Exception {
        ((TextView) view(field)).setText("B");
        pick(field, position);
    }

    protected void pick(int field, int position) throws Exception {
        pick((AutoCompleteTextView) view(field), position);
    }

    /** The machine rows, once they have arrived. */
    protected RecyclerView rows() throws Exception {
        RecyclerView rows = view(R.id.card_recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.getVisibility() == View.VISIBLE);
        return rows;
    }

    protected <T extends View> T inRow(int position, int id) throws Exception {
        RecyclerView rows = rows();
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Takes a photo with the camera through the screen's "Add Photo!" dialog. */
    protected void takePhoto() {
        view(R.id.img_camera).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** The dialog the screen shows next, past any progress dialog. */
    protected static Dialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Submit and answers the dialog that follows. */
    protected AlertDialog submit() throws Exception {
        view(R.id.btn_Submit).performClick();
        return (AlertDialog) dialog();
    }

    /** Taps Submit, which the screen must refuse, and closes the refusal. */
    protected void submitRefused() throws Exception {
        AlertDialog refused = submit();
        assertEquals("Unable To Submit", shadowOf(refused).getTitle().toString());
        refused.dismiss();
    }

    /** Taps Submit, which the server must take, taps Ok on its success dialog and answers the screen it opens. */
    protected AppCompatActivity submitSucceeds() throws Exception {
        AlertDialog success = submit();
        assertEquals("Success", shadowOf(success).getTitle().toString());
        assertEquals("Tip change saved under invoice 1001", shadowOf(success).getMessage().toString());
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return start(shadowOf(activity).getNextStartedActivity());
    }
}
