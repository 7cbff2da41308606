package com.cyrobex.tipchnage.DataHolder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps text values between screens in the app's shared preferences. A key never written reads as
 * an empty string.
 */
public class DataHandler {

    private SharedPreferences preferences;

    public DataHandler(Context context) {
        preferences = context.getSharedPreferences("DataHandler", Context.MODE_PRIVATE);
    }

    public void addData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }
}
