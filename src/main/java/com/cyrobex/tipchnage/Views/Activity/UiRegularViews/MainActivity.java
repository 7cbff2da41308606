/*
 * Launcher activity that routes each of its five buttons to a screen and forwards permission
 * results to those screens. The buttons share one listener, which picks a fragment by the tapped
 * view's id and swaps it into frame_container. Each tap builds a new fragment, so a screen opened
 * again starts fresh.
 */
package com.cyrobex.tipchnage.Views.Activity.UiRegularViews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyrobex.tipchnage.R;
import com.cyrobex.tipchnage.Views.Fragment.ImageProductionEntryFragment;
import com.cyrobex.tipchnage.Views.Fragment.ImageTipChangeEntryFragment;
import com.cyrobex.tipchnage.Views.Fragment.ProductionEntryFragment;
import com.cyrobex.tipchnage.Views.Fragment.TipChangeEntryFragment;
import com.cyrobex.tipchnage.Views.Fragment.ViewFragment;

/**
 * The launcher screen: one button for each of the app's screens, shown in frame_container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One listener serves all five buttons and tells them apart by view id. A new button
        // therefore needs both a case here and its own setOnClickListener call below.
        View.OnClickListener openScreen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                switch (v.getId()) {
                    case R.id.btn_TipChange:
                        fragment = new TipChangeEntryFragment();
                        break;
                    case R.id.btn_ImageTipChange:
                        fragment = new ImageTipChangeEntryFragment();
                        break;
                    case R.id.btn_Production:
                        fragment = new ProductionEntryFragment();
                        break;
                    case R.id.btn_ImageProduction:
                        fragment = new ImageProductionEntryFragment();
                        break;
                    // Only five ids reach this listener and four have cases, so in practice only
                    // btn_View lands here.
                    default:
                        fragment = new ViewFragment();
                }
                // replace removes whatever fragment the container held, so only one screen lives
                // there at a time. No back stack entry is added, so Back leaves the activity
                // instead of returning to the previous screen.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
            }
        };
        findViewById(R.id.btn_TipChange).setOnClickListener(openScreen);
        findViewById(R.id.btn_ImageTipChange).setOnClickListener(openScreen);
        findViewById(R.id.btn_Production).setOnClickListener(openScreen);
        findViewById(R.id.btn_ImageProduction).setOnClickListener(openScreen);
        findViewById(R.id.btn_View).setOnClickListener(openScreen);
    }

    /**
     * The screens ask for permissions through this activity, so the answer is handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment the manager holds gets every result. Each fragment must therefore check
        // requestCode itself, for example against Utility's
        // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
