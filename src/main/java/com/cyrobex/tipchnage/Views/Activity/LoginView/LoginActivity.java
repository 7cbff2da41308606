package com.cyrobex.tipchnage.Views.Activity.LoginView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyrobex.tipchnage.R;
import com.cyrobex.tipchnage.Views.Activity.UiRegularViews.MainActivity;

/**
 * Stand-in for the sign-in screen, which is not part of this code: the screens open it when the
 * server answers that the session is invalid. Its one button goes back to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
