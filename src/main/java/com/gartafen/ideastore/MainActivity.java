package com.gartafen.ideastore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers the screens share: the signed-in check and hiding the soft keyboard.
 */
public class MainActivity {

    // Answers whether Unm and Psw are both stored; when not, opens the sign-in screen.
    public static boolean checklogIn(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String unm = prefs.getString("Unm", "");
        String pass = prefs.getString("Psw", "");
        if (unm.length() != 0 && pass.length() != 0) {
            return true;
        }
        Intent intent = new Intent(activity, member_Join.class);
        intent.putExtra("loginOrOpen", "login");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
