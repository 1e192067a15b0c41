/*
 * Shows the order code passed in the "orderCode" extra and offers one way out, backHomeBtn, which
 * opens one of two home screens depending on a stored preference. The action bar is hidden, and
 * the back key does nothing, so that button is the only exit.
 */
package com.gartafen.ideastore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Objects;

public class marketPaymentDone extends AppCompatActivity {

    private static final String TAG = "paymentDone";
    TextView item1;
    Button backHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_done);
        item1 = (TextView)findViewById(R.id.textView46);
        backHome = (Button)findViewById(R.id.backBtn);


        Intent intent = getIntent();
        String orderCode = intent.getStringExtra("orderCode");
        // In this app the custom-amount payment screen builds this value as eight date digits
        // (yyyyMMdd), a slash, then the order ID.
        item1.setText(orderCode);
        getSupportActionBar().hide();
    }






    public void backHomeBtn(View v){

        // Reads the same "Login" preferences file that the payment screens use for the stored
        // credentials.
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String selectedHomeView =   settings.getString("homeViewType", "");

        // A stored "homeViewType" of "2" opens homeView2. Any other value, including the ""
        // default when the key was never saved, falls back to homeView.
        if(Objects.equals(selectedHomeView, "2")) {
            startActivity(new Intent(this, homeView2.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }else{
            startActivity(new Intent(this, homeView.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);

        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
