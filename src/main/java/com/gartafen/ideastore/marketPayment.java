/*
 * Checkout screen that loads an order's amount and the shop's payment types, then sends the user
 * through Stripe, PayPal or Alipay. Every server call goes through a MyHttp task whose string tag
 * picks the branch of processFinish that handles the reply. Tag "1" fills the amount, currency and
 * payment keys and builds the pay-type list. A tapped type leads to a confirmation dialog and then
 * a payment start. PayPal and Alipay results are reported back with tags "6" and "8"; a "done"
 * reply opens marketPaymentDone. The fields set by tag "1" (amount, currency, keys, enable flags)
 * must be filled before any payment start reads them.
 */
package com.gartafen.ideastore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.gartafen.ideastore.activity.PaymentActivityStripe;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketPayment extends AppCompatActivity implements AsyncResponse{


    /**
     * Message.what value the Alipay worker thread uses when posting its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "marketPayment";

    TextView item1,item2,item3;
    private BottomNavigationView bottomNavigationView;


    //Paypal
    String m_paypalClientId;
    int m_paypalRequestCode = 999;
    PayPalConfiguration m_configuration;
    Intent m_service;

    //Stripe
    private static String PUBLISHABLE_KEY;
    /**
     * Request code passed to startActivityForResult when PaymentActivityStripe is launched.
     */
    int m_stripeRequestCode = 888;
    String stripePUblicKey = "";

    MyHttp httpconnect = new MyHttp();


    ProgressDialog dialog;
    JSONArray jArrayOrg,jArrayPayType;
    EditText amountText,phoneText;
    Button addvalueaction,backHome;
    ListView payTypeList;
    ArrayList<News> payTypeAdapterList;

    /**
     * Set to true only by makePayTypeList, when the server lists that type with a key longer than
     * 10 characters; readyFor refuses Stripe or PayPal while these stay false.
     */
    Boolean paypalOpenOrNot=false,stripeOpenOrNot=false;
    /**
     * amountToPay and shopCurrForPayment stay null until a tag "1" reply with a positive amount
     * arrives. orderIDcompleted comes from the launching intent and is sent in every request URL.
     */
    String amountToPay,shopCurrForPayment,orderIDcompleted;
    ImageButton paypal,stripe;

    /**
     * "Sub" switches the screen to subscription mode: the amount and currency shown come from the
     * intent extras instead of the server reply.
     */
    String comInPaymentAction="";
    String comInPaymentActionSubAmount="";
    String comInPaymentActionSubStripeSubName="";
    String comInPaymentActionSubCurr="";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpconnect.delegate = this;
        setContentView(R.layout.activity_payment);

        Intent in=getIntent();
        orderIDcompleted = in.getStringExtra("orderIDcompleted");
        comInPaymentAction =in.getStringExtra("comInPaymentAction");
        // Normalised to an empty string so the equals checks below cannot throw and the URL
        // parameter is never the text "null".
        if(comInPaymentAction==null){comInPaymentAction ="";}

        if(comInPaymentAction.equals("Sub")){
                comInPaymentActionSubAmount=in.getStringExtra("paySubAmount");
                comInPaymentActionSubStripeSubName=in.getStringExtra("paySubStripeName");
                comInPaymentActionSubCurr=in.getStringExtra("paySubCurr");
            }

        getSupportActionBar().hide();

        dialog = new ProgressDialog(marketPayment.this);
        dialog.setMessage("Loading");

        item1= (TextView) findViewById(R.id.textView46);
        item2= (TextView) findViewById(R.id.textView47);
        item3= (TextView) findViewById(R.id.textView48);

        backHome = (Button) findViewById(R.id.backBtn);

        payTypeList = (ListView) findViewById(R.id.payTypeListView);
        backHome.setVisibility(View.GONE);



        // Starts the tag "1" request; the pay-type list appears only when its reply comes back in
        // processFinish.
        getPaymentInfo("");


    }

    @Override
    public void processFinish(StringBuilder origOutput, String funType) {
        // Each request shows its own progress dialog stored in the dialog field, so dismissing
        // here closes the most recent one whatever the reply is.
        dialog.dismiss();
        // A null reply is handled as a failed request, before any tag is looked at.
        if (origOutput == null) {
            nonetwork();
        }else  if(funType.equals("1")){
            //getPaymentInfo
            try {

                // Expected reply: an array whose element 0 holds cartTotalPrice, shopCurr and
                // shopCurrForPayment, and whose element 1 is the array of pay types.
                jArrayOrg = new JSONArray(origOutput.toString());
                JSONObject oSingle = new JSONObject();
                oSingle =jArrayOrg.getJSONObject(0);

                String paymentAmount;
                if(comInPaymentAction.equals("Sub")){
                    paymentAmount=  comInPaymentActionSubAmount;
                }else{
                    paymentAmount= oSingle.getString("cartTotalPrice").toString();
                }
                // An amount that cannot be parsed counts as 0. For example, "12.50" parses to 12.5
                // and fills the screen, while "" or "abc" become 0 and nothing below runs.
                float tryGetBalAmount = 0;
                try{
                     tryGetBalAmount = Float.parseFloat(paymentAmount);
                }catch (NumberFormatException e){
                    tryGetBalAmount = 0.00f;
                }

                // With a zero or negative amount, the labels, payment fields and pay-type list are
                // all left untouched.
                if (tryGetBalAmount > 0) {
                    if(comInPaymentAction.equals("Sub")){
                        item2.setText(getString(R.string.periodical_payments) + " "+ comInPaymentActionSubCurr);
                        item1.setText(paymentAmount);
                    }else{
                        item2.setText(getString(R.string.payment_total) + " "+ oSingle.getString("shopCurr").toString());
                        item1.setText(paymentAmount);
                    }





                    // Kept as the original string; goPaypal parses it again and goStripe passes it
                    // on as text.
                    amountToPay=paymentAmount;
                    shopCurrForPayment=oSingle.getString("shopCurrForPayment").toString();

                    jArrayPayType= new JSONArray();
                    jArrayPayType = jArrayOrg.getJSONArray(1);


                    makePayTypeList();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }



        }else  if(funType.equals("2")||funType.equals("3")){
            //paymentDone






        }else  if(funType.equals("4")){
            //myStrip
            String tmpString = origOutput.toString().replaceAll("  ","");

            int payId = 0;
            try{
                payId = Integer.parseInt(tmpString);
            }catch (NumberFormatException e){
                payId = 0;
            }

            if(payId>0) {
                goStripe(tmpString);
            }


        }else  if(funType.equals("5")){
            //paypaldone






        }else  if(funType.equals("6")){
            //paypaldone callback
            String tmpString = origOutput.toString().replaceAll("  ","");
            // Only an exact "done" shows the success dialog; any other tag "6" reply is ignored
            // without a message.
            if(tmpString.equals("done")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.payment_complete_msg_shop)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Date currentTime = Calendar.getInstance().getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                String goodTimeString = sdf.format(currentTime);
                                // Order code is the current date in yyyyMMdd form, a slash and the
                                // order id. This is the same form goPaypal uses as the PayPal
                                // invoice id.
                                String goToOrderCode = goodTimeString + "/" + orderIDcompleted;

                                Intent theIntent = new Intent(marketPayment.this, marketPaymentDone.class);
                                theIntent.putExtra("orderCode", goToOrderCode);
                                startActivity(theIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);

                            }
                        })

                        .setTitle(R.string.payment_complete)
                        .create();
                AlertDialog dialog = builder.create();
                // Not cancelable, so the only way out is the button that moves on to the done
                // screen.
                dialog.setCancelable(false);
                dialog.show();
            }




        }else  if(funType.equals("7")){
            // getAlipayOrderstring
            JSONObject oneObj;
            String result;
            String orderstring;

            try {
                // Tag "7" expects a JSON object with result and a URL-encoded orderString. The
                // order string is decoded before it is given to the Alipay SDK; any result other
                // than "done" does nothing.
                oneObj = new JSONObject(origOutput.toString());
                result = oneObj.getString("result").toString();





                if(result.equals("done")) {
                    orderstring = URLDecoder.decode(oneObj.getString("orderString").toString(), "UTF-8");
                    doalipay(orderstring);
                }




            } catch (JSONException e) {
                e.printStackTrace();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }



        }else  if(funType.equals("8")){
            //alipay done callback
            String tmpString = origOutput.toString().replaceAll("  ","");
            // Unlike tag "6", any Alipay confirmation reply other than "done" shows the failure
            // dialog.
            if(tmpString.equals("done")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.payment_complete_msg_shop)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Date currentTime = Calendar.getInstance().getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                String goodTimeString = sdf.format(currentTime);
                                String goToOrderCode = goodTimeString + "/" + orderIDcompleted;

                                Intent theIntent = new Intent(marketPayment.this, marketPaymentDone.class);
                                theIntent.putExtra("orderCode", goToOrderCode);
                                startActivity(theIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);

                            }
                        })

                        .setTitle(R.string.payment_complete)
                        .create();
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }else{
                paymentfail();
            }

        }




    }

    private void makePayTypeList() {
        JSONObject oSingle = new JSONObject();
        try {
            payTypeAdapterList = new ArrayList<News>();
            News addObj;


            // a pay type is only usable when its key/client id is configured
            for (int i = 0; i < jArrayPayType.length(); i++) {
                String paytypeName =jArrayPayType.getJSONObject(i).getString("paytypeName");
                String paytypeVar1 =jArrayPayType.getJSONObject(i).getString("paytypeVar1");
                if(paytypeName.equals("stripe") && paytypeVar1.length()>10){
                    stripePUblicKey=paytypeVar1;
                    stripeOpenOrNot=true;
                }
                if(paytypeName.equals("paypal")&& paytypeVar1.length()>10){
                    m_paypalClientId=paytypeVar1;
                    paypalOpenOrNot=true;
                }

            }





            // Second pass builds one row per array entry, in array order, holding the type name
            // and its first variable.
            for (int i =0; i< jArrayPayType.length(); i++) {

                addObj = new News();


                oSingle = jArrayPayType.getJSONObject(i);
                addObj.setItemDetail1(oSingle.getString("paytypeName"));
                addObj.setItemDetail2(oSingle.getString("paytypeVar1"));

                payTypeAdapterList.add(addObj);
            }

            maketPaymentAdapter adapter = new maketPaymentAdapter(getApplicationContext(), R.layout.row_paytype, payTypeAdapterList);

            payTypeList.setAdapter(adapter);

            // The clicked position indexes jArrayPayType directly, which works because the rows
            // were built one per entry in the same order. Unknown names fall through every check
            // and do nothing.
            payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    try {
                        String paytypeName =jArrayPayType.getJSONObject(position).getString("paytypeName");
                        if(paytypeName.equals("stripe")){
                            readyFor("stripe");
                        }
                        if(paytypeName.equals("paypal")){
                            readyFor("paypal");
                        }
                        if(paytypeName.equals("alipayhk")){
                            readyFor("alipayhk");
                        }
                        if(paytypeName.equals("alipayprc")){
                            readyFor("alipayprc");
                        }
                        if(paytypeName.equals("wechatpay")){
                            readyFor("wechatpay");
                        }
                    }catch (JSONException e){

                    }


                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }




    }







    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled without doing anything.
        return true;

    }


    @Override
    public void onBackPressed() {
        // Finishes before overriding the transition so the closing animation plays.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })

                .setTitle(R.string.nonetwork_title)
                .create();
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void goPaypal(int payId){

        // The amount is parsed again from the stored string; a value that cannot be parsed is sent
        // as 0.
        float balAmount = 0;
        try{
            balAmount = Float.parseFloat(amountToPay);
        }catch (NumberFormatException e){
            balAmount = 0.00f;
        }

        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String goodTimeString = sdf.format(currentTime);
        // The order code doubles as the PayPal invoice id, so server records can be matched to the
        // PayPal payment.
        String theID=goodTimeString+"/"+orderIDcompleted;
        // PayPal runs in the live environment with the client id taken from the pay-type list; the
        // service is started with the same configuration the payment activity receives.
        m_configuration = new PayPalConfiguration().environment("live").clientId(m_paypalClientId);
        m_service = new Intent( this, PayPalService.class);
        m_service.putExtra( PayPalService.EXTRA_PAYPAL_CONFIGURATION, m_configuration );

        startService( m_service );

        PayPalPayment payment = new PayPalPayment(new BigDecimal(balAmount), shopCurrForPayment, theID, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent theIntent = new Intent( this, PaymentActivity.class );

        theIntent.putExtra( PayPalService.EXTRA_PAYPAL_CONFIGURATION, m_configuration );
        theIntent.putExtra( PaymentActivity.EXTRA_PAYMENT, payment );

        // The request code is the numeric order id. For example, order "57" gives request code 57,
        // while an order id that cannot be parsed gives 0, which onActivityResult ignores.
        startActivityForResult( theIntent, payId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive request code that returns OK is read as a PayPal result. The progress
        // dialog is shown here and is closed by the tag "6" reply.
        if( requestCode > 0 && resultCode == Activity.RESULT_OK )
        {
            dialog.show();
            PaymentConfirmation confirm = data.getParcelableExtra( PaymentActivity.EXTRA_RESULT_CONFIRMATION );
            if( confirm != null ){
                // Only an "approved" proof of payment is reported to the server; other states
                // leave the dialog open and send nothing.
                if(confirm.getProofOfPayment().getState().equals("approved")){

                    sendconfirmationToPaypal(requestCode,confirm.getProofOfPayment().getPaymentId());

                }
            }
        }
    }

    private void sendconfirmationToPaypal(int payId,String payPalProofID){
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = prefs.getString("Unm", "");
        String psw = prefs.getString("Psw", "");
        // Reports the PayPal payment id for this order with the stored login, tagged "6"; the
        // parameter payId is not placed in the URL.
        httpconnect.execute(getString(R.string.link)+"payment/paymentDone.php?paymentType=paypal&orderID="+orderIDcompleted+"&paymentKey="+payPalProofID+"&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(psw), "6");

    }

    private void getPaymentInfo(String paySubType){

        // A fresh progress dialog replaces the field so processFinish dismisses this one when the
        // reply arrives.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = prefs.getString("Unm", "");
        String psw = prefs.getString("Psw", "");
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        // The order id and comInPaymentAction are added to the URL unencoded, while the stored
        // user name and password go through Uri.encode.
        httpconnect.execute(getString(R.string.link)+"marketgetPayInfo.php?dev=android"+"&orderID="+orderIDcompleted+"&payaction="+comInPaymentAction+"&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(psw), "1");
    }

    private void readyFor(final String payType){
        // Stripe and PayPal also need their enable flags from makePayTypeList, while the alipayhk,
        // alipayprc and wechatpay types pass on their name alone.
        if((Objects.equals(payType, "stripe") && stripeOpenOrNot) ||(Objects.equals(payType, "paypal") && paypalOpenOrNot) ||Objects.equals(payType, "alipayhk") ||Objects.equals(payType, "alipayprc") ||Objects.equals(payType, "wechatpay")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.Please_keep_statable_network);
            builder.setTitle(R.string.Reminder);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.Yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Objects.equals(payType, "stripe")) {
                                goStripe(orderIDcompleted);
                            }
                            if (Objects.equals(payType, "paypal")){
                                int payIntId = 0;
                                try{
                                    // PayPal needs the order id as an int request code; a
                                    // non-numeric id becomes 0.
                                    payIntId = Integer.parseInt(orderIDcompleted);
                                }catch (NumberFormatException e){
                                    payIntId = 0;
                                }
                                goPaypal(payIntId);
                            }
                            if (Objects.equals(payType, "alipayhk")){
                                // "HK" asks the server for a Hong Kong Alipay order string, and an
                                // empty value asks for the other kind.
                                getAlipayOrderString("HK");
                            }
                            if (Objects.equals(payType, "alipayprc")){
                                getAlipayOrderString("");
                            }
                        }
                    });
            builder.setNegativeButton(R.string.Back,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

        }else{
            notOKForTHisType();
        }
    }

    private  void notOKForTHisType(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.not_support_this_payment_type_msg);
        builder.setTitle(R.string.not_support_this_payment_type_topic);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.Back,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void goStripe(String payId){

        // Nothing starts while no Stripe key has been read. The key, amount, currency,
        // subscription name and charge action all come from fields filled by the tag "1" reply and
        // the launching intent.
        if(stripePUblicKey.length()>0){
            Intent in = new Intent(this,PaymentActivityStripe.class);
            Bundle b = new Bundle();
            b.putString("payKey", stripePUblicKey);
            b.putString("amount", amountToPay);
            b.putString("payid", payId);
            b.putString("curr", shopCurrForPayment);
            b.putString("paySubStripeName", comInPaymentActionSubStripeSubName);
            b.putString("chargeAction", comInPaymentAction);


            in.putExtras(b);


            startActivityForResult(in, m_stripeRequestCode);

        }

    }

    private void getAlipayOrderString(String alipayHkOrNot){
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = prefs.getString("Unm", "");
        String psw = prefs.getString("Psw", "");
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        // Tagged "7", so the reply reaches the branch that decodes the order string and calls
        // doalipay.
        httpconnect.execute(getString(R.string.link)+"payment/payment_alipay.php?orderID="+orderIDcompleted+"&alipayHKorNot="+alipayHkOrNot+"&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(psw), "7");
    }

    /**
     * PayTask.pay blocks until Alipay returns. Its result string is handed to mHandler as a
     * SDK_PAY_FLAG message, so processing and dialogs run on the thread that owns the handler.
     */
    private void doalipay(final String orderInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(marketPayment.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();



    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 支付宝返回此次支付结果及加签

            String ResultString = (String) msg.obj;

            // The result looks like key={value} pairs joined by semicolons. For example,
            // "resultStatus={9000};memo={};result={x}" splits into three parts, and
            // "resultStatus={9000}" splits on "={" to give the key resultStatus and the value 9000
            // once "}" is removed.
            String[] parts = ResultString.split(";");

            String tmpKey ="";
            String tmpV = "";
            String tmpP = "";
            String resultSignStr = "";
            for (int i=0;i<parts.length;i++){
                // Parts without "={" give a one-element array and are skipped.
                String [] kv=parts[i].split("=\\{");
                if(kv.length>1) {
                    tmpKey = kv[0].toString();
                    tmpV = kv[1].toString();
                    tmpV = tmpV.replace("}", "");



                    if(tmpKey.equals("resultStatus")) {
                        tmpP =tmpV;
                    }
                    if(tmpKey.equals("result")) {
                        // The result value is cut from the whole string after the first
                        // "result={", so semicolons inside it are kept, but every "}" in it is
                        // removed.
                        resultSignStr =  ResultString.split("result=\\{")[1];
                        resultSignStr =  resultSignStr.replace("}","");
                        try {
                            // Encoded because it is sent as a query parameter in
                            // confirmCompleteAlipay; on an encoding error the unencoded text is
                            // kept.
                            resultSignStr = URLEncoder.encode(resultSignStr, "UTF-8");
                        }catch (UnsupportedEncodingException UEE){

                        }
                    }
                }
            }





            // Stays empty when no resultStatus pair was found, which leads to the failure dialog.
            String resultStatus = tmpP;

            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                confirmCompleteAlipay(orderIDcompleted,resultSignStr);

            } else {

                // 判断resultStatus 为非“9000”则代表可能支付失败
                paymentfail();



            }
        };
    };


    private void confirmCompleteAlipay(String orderId,String completeCode){
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = prefs.getString("Unm", "");
        String psw = prefs.getString("Psw", "");
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        // Tagged "8": the server's "done" leads to the done screen and anything else to
        // paymentfail.
        httpconnect.execute(getString(R.string.link)+"payment/payment_alipay_done.php?orderID="+orderId+"&completeCode="+completeCode.toString()+"&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(psw), "8");
    }


    /**
     * Not cancelable; the button has no action of its own, and the dialog closes when it is
     * pressed, leaving the user on this screen to choose again.
     */
    private void paymentfail(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.payment_fail_msg)
                .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .setTitle(R.string.payment_fail)
                .create();
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }



}
