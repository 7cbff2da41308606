package com.cyrobex.tipchnage;

import android.support.v7.app.AppCompatActivity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The app's start here, where Robolectric is its host: starts the stub server (port: the system
 * property stub.port, 8080 when unset), starts the launcher activity against it, prints what the
 * main screen shows, then opens the first screen and prints the assembly lines it loads. Not a
 * test: run it by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppTest.startServer(Integer.getInteger("stub.port", 8080));
        try {
            AppCompatActivity activity = AppTest.launch();
            System.out.println("Stub server: " + server.url());
            System.out.println("Main screen: " + activity.getTitle() + " "
                    + AppTest.texts(activity.findViewById(android.R.id.content)));
            AppTest.open(activity, R.id.btn_TipChange);
            final AutoCompleteTextView lines = activity.findViewById(R.id.Auto_Store);
            AppTest.waitFor(() -> lines.getAdapter() != null);
            ListAdapter adapter = lines.getAdapter();
            System.out.println("Tip Change screen: " + AppTest.texts(activity.findViewById(R.id.frame_container)));
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("  assembly line: " + AppTest.texts(adapter.getView(i, null, null)));
            }
        } finally {
            server.stop();
        }
    }
}
