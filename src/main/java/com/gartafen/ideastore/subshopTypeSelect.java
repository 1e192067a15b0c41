/*
 * Lets the user pick one of two shop sub-types, saves the choice and opens the home screen.
 * pickType1 and pickType2 take a View, the signature used by layout click handlers, and write
 * "shopSubType" as "" or "1" to the "Login" preferences. Each then calls goHomeView, which opens
 * homeView2 when the stored "homeViewType" is "2" and homeView otherwise. Back presses are
 * swallowed, so leaving this screen requires a pick.
 */
package com.gartafen.ideastore;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import java.util.Objects;

public class subshopTypeSelect extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_018_subshopselect);

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();


    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    /**
     * The new intent is stored so later getIntent calls see it, then handleIntent reads a search
     * query from it.
     */
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String key = "";
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            key = intent.getStringExtra(SearchManager.QUERY);
        }
        return;
    }

    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    public boolean onQueryTextChange(String s) {
        return false;
    }

    public boolean onClose() {
        return false;
    }

    //for pick style 1
    public void pickType1(View view) {
        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.putString("shopSubType", "");
        // commit writes synchronously, so the home screen started next already sees the new value.
        editor.commit();
        //load homeview
        goHomeView();
    }
    //for pick style 2
    public void pickType2(View view) {
        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.putString("shopSubType", "1");
        editor.commit();
        //load homeview
        goHomeView();
    }

    private void goHomeView() {
        // A missing "homeViewType" reads as "", so it falls back to homeView.
        if (Objects.equals(getSharedPreferences("Login", MODE_PRIVATE).getString("homeViewType", ""), "2")) {
            startActivity(new Intent(this, homeView2.class));

            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            startActivity(new Intent(this, homeView.class));

            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * super is not called, so the back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
