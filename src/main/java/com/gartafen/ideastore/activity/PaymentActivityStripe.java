/*
 * Collects card details, turns them into a Stripe token and sends that token with the order data
 * to the back end, then reports the result in dialogs. onCreate reads the payment values from the
 * intent into fields. The save button's click asks Stripe for a token, and sendbackToService
 * builds the request URL from those fields. MyHttp hands the reply to processFinish, which opens
 * marketPaymentDone on success. The progress dialog is shared: the click shows it, and either the
 * token error callback or processFinish closes it.
 */
package com.gartafen.ideastore.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;
import com.gartafen.ideastore.AsyncResponse;
import com.gartafen.ideastore.MyHttp;
import com.gartafen.ideastore.R;
import com.gartafen.ideastore.controller.ErrorDialogHandler;
import com.gartafen.ideastore.controller.ProgressDialogController;
import com.gartafen.ideastore.marketPaymentDone;
import com.gartafen.ideastore.module.DependencyHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PaymentActivityStripe extends AppCompatActivity implements AsyncResponse {
    private static final String TAG = "stripe";
    /**
     * These values come from intent extras in onCreate and are joined into the request URL later;
     * chargeAction starts as "" so it is never null.
     */
    String amount,curr,payid,payKey,chargeAction="";
    private DependencyHandler mDependencyHandler;
    private Context mContext;
    /**
     * Built anew on each valid click; onError and processFinish dismiss it, so they rely on a
     * click having set it first.
     */
    ProgressDialog dialog;
    TextView topic;
    Button  cancel;
     String tokenid;
    private CardMultilineWidget mCardInputWidget;
    private ErrorDialogHandler mErrorDialogHandler;
    private ProgressDialogController mProgressDialogController;
    String subPlanName="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide(); // hide the title bar

        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);


        Intent intent = this.getIntent();
        amount=intent.getExtras().getString("amount");
        payid=intent.getExtras().getString("payid");
        curr=intent.getExtras().getString("curr");

        payKey=intent.getExtras().getString("payKey");
        subPlanName=intent.getExtras().getString("paySubStripeName");

        chargeAction=intent.getExtras().getString("chargeAction");

        // A missing chargeAction becomes "" so that chargeAction.equals("Sub") in the success
        // dialog cannot throw.
        if(chargeAction!=null)
        {
            if(chargeAction.equals("Sub"))
            {
                subPlanName=intent.getExtras().getString("paySubStripeName");
            }
        }
        else
        {
            chargeAction="";

        }

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);
        // The order code is the current day as eight digits (yyyyMMdd), a slash, then payid; a
        // payid of "57" gives a code of the form yyyyMMdd/57.
        String orderCode=formattedDate+"/"+payid;
        topic=(TextView)findViewById(R.id.payment_form_title);
        // Currency and amount are joined with no separator, so curr "USD" and amount "10" show as
        // "USD10" after the order code.
        topic.setText(orderCode+" "+curr+amount);
        intent= getIntent();

        mCardInputWidget = (CardMultilineWidget) findViewById(R.id.card_input_widget);

        final Button button = (Button) findViewById(R.id.save);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // CardMultilineWidget.getCard() returns null while the entered card is incomplete
                // or invalid, so in that case the click only gives haptic feedback.
                if (mCardInputWidget.getCard()!=null) {
                    dialog = new ProgressDialog(PaymentActivityStripe.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("Loading. Please wait...");
                    dialog.setIndeterminate(true);
                    // Touching outside does not close the spinner, so it stays up until the token
                    // or server reply arrives.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();



                    // The Stripe client uses the key passed in the intent as "payKey".
                    Stripe stripe = new Stripe(PaymentActivityStripe.this, payKey);

                    // On success the spinner stays open; it is closed only when the back end
                    // answers in processFinish.
                    stripe.createToken(mCardInputWidget.getCard(), new TokenCallback() {
                        public void onSuccess(Token token) {
                            sendbackToService(token);
                        }

                        public void onError(Exception error) {
                            // A token failure closes the spinner and shows a non-cancelable alert;
                            // its button only closes the alert, leaving the form for another try.
                            dialog.dismiss();
                            AlertDialog.Builder  builderPrompt = new AlertDialog.Builder(PaymentActivityStripe.this);
                            builderPrompt.setMessage(R.string.stripe_pay_fail_msg)
                                    .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Date c = Calendar.getInstance().getTime();
                                        }
                                    }).setTitle(R.string.stripe_pay_fail_topic);

                            builderPrompt.create();
                            builderPrompt.setCancelable(false);
                            builderPrompt.show();

                        }
                    });
                }
            }
        });
    } //end of on create


    /**
     * Rebuilds the same day-plus-payid order code as onCreate and reads the stored login, which
     * defaults to empty strings when absent.
     */
    private void sendbackToService(Token token) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c);
        String orderCode=formattedDate+"/"+payid;

        SharedPreferences ed  = null;
        ed = getSharedPreferences("Login",MODE_PRIVATE);
        String loginUser=ed.getString("Unm","");
        String loginPW=ed.getString("Psw","");

                // sendback to service
        MyHttp httpServicePost=new MyHttp();
        // With the delegate set, MyHttp reports its reply to processFinish; the trailing "1" comes
        // back as the sign that processFinish checks.
        httpServicePost.delegate= this;
        // memberName and loginPW go through Uri.encode, so characters such as '@' in a user name
        // are percent-escaped in the query.
        httpServicePost.execute(getResources().getString(R.string.link)+"payment/payment.php?source=" + token.getId() + "&amount="+amount+"&currency="+curr+"&description="+orderCode+"&orderID="+payid+"&subPlanName="+subPlanName+"&chargeAction="+chargeAction+"&memberName="+Uri.encode(loginUser)+"&loginPW="+Uri.encode(loginPW),"1");
    }

    @Override
    public void processFinish(StringBuilder output, String sign) {

        // The spinner is closed first, whatever the reply.
        dialog.dismiss();

        // A null reply means the request produced no output and is shown as a network error.
        if (output == null) { // server error
            nonetwork();
        } else if (sign.equals("1")) { // charge response from the back end


            // replaceAll("  ","") removes only pairs of spaces: "  done" becomes "done" and
            // passes, while " done" with one space stays unchanged and fails.
            if(Objects.equals(output.toString().replaceAll("  ",""), "done"))
            {


                AlertDialog.Builder  builderPrompt = new AlertDialog.Builder(this);
                builderPrompt.setMessage(R.string.payment_complete_msg_shop)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Date c = Calendar.getInstance().getTime();
                                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                String formattedDate = df.format(c);
                                String orderCode=formattedDate+"/"+payid;
                                // For subscriptions the order code becomes yyyyMMdd/hh/mm (12-hour
                                // clock) plus the part of the stored user name before the first
                                // '@'.
                                if(chargeAction.equals("Sub")) {

                                    SharedPreferences ed;
                                    ed = getSharedPreferences("Login", MODE_PRIVATE);
                                    String loginUser = ed.getString("Unm", "");
                                    Date c1 = Calendar.getInstance().getTime();
                                    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd/hh/mm");
                                    String formattedDate1 = df1.format(c1);
                                    String spUser[]=loginUser.split("@");

                                    // split drops trailing empty strings, so a user name of just
                                    // "@" yields an empty array; this check then keeps the
                                    // day/payid code.
                                    if(spUser.length>0) {
                                        orderCode=formattedDate1+"/"+spUser[0];
                                    }
                                }
                                // The result screen opens over this activity, which is not
                                // finished here.
                                Intent intent = new Intent(PaymentActivityStripe.this, marketPaymentDone.class);
                                intent.putExtra("orderCode",orderCode);
                                PaymentActivityStripe.this.startActivity(intent);
                                PaymentActivityStripe.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        }).setTitle(R.string.payment_complete);

                builderPrompt.create();
                builderPrompt.setCancelable(false);
                builderPrompt.show();


            }else
            {
                // Any reply other than "done" shows a failure alert and leaves the card form open
                // for another try.
                AlertDialog.Builder  builderPrompt = new AlertDialog.Builder(this);
                builderPrompt.setMessage(R.string.fail_in_stripe_msg)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).setTitle(R.string.fail_in_stripe_topic);

                builderPrompt.create();
                builderPrompt.setCancelable(false);
                builderPrompt.show();
            }
        }
    }

    /**
     * Unlike the other alerts, this one can be cancelled with the back key.
     */
    public void nonetwork()
    {
        AlertDialog.Builder  builderPrompt = new AlertDialog.Builder(PaymentActivityStripe.this);
        builderPrompt.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title);

        AlertDialog alertDialogPrompt = builderPrompt.create();
        alertDialogPrompt.show();
    }
    @Override
    public void onBackPressed() {
        // The exit animation is set right after finish() so that it replaces the default
        // transition.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
