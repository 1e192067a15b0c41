/*
 * Lets a logged-in member pay an amount they type in themselves. On creation it asks the server
 * for the shop currency, a purpose text and the payment types (task "1"), then builds a tappable
 * list. Tapping a type with a positive amount goes through readyFor, which posts a new payment
 * order (task "2"). The returned order ID is then routed to the Stripe screen, the PayPal SDK, or
 * a server request for an Alipay order string. Every server reply returns through processFinish,
 * keyed by the task ID string given to MyHttp.execute, and fields such as orderIDcompleted,
 * amountToPay and selectedPayTypeWord carry state between these asynchronous steps.
 */
package com.gartafen.ideastore;

import android.annotation.SuppressLint;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketPayment_customAmount extends AppCompatActivity  implements AsyncResponse{

    private static final String TAG = "marketPayment_customAmount";
    TextView item1,item2,item3;
    Button backHome, addvalueaction;
    private BottomNavigationView bottomNavigationView;
    ArrayList<News> payTypeAdapterList;
    JSONArray jArrayOrg,jArrayPayType;
    String orderIDcompleted,shopCurrForPayment;

    ListView payTypeList;
    ProgressDialog dialog;
    String selectedPayTypeWord, amountToPay;
    ImageButton paypal,stripe;
    PayPalConfiguration m_configuration;
    String m_paypalClientId;
    Intent m_service;
    /**
     * goPaypal does not read this field: its parameter of the same name shadows it and receives
     * the order ID instead.
     */
    int m_paypalRequestCode = 999;
    /**
     * Request code for the Stripe screen. onActivityResult checks only that a code is positive, so
     * it handles this screen's RESULT_OK in the same branch as PayPal.
     */
    int m_stripeRequestCode = 888;
    /**
     * Stays empty until makePayTypeList finds a "stripe" entry with a key longer than 10
     * characters. While it is empty, goStripe opens nothing.
     */
    String stripePUblicKey="";
    EditText amountText;
    MyHttp httpconnect = new MyHttp();
    private static String PUBLISHABLE_KEY;
    /**
     * Both start false and are set only in makePayTypeList. readyFor refuses "stripe" or "paypal"
     * while the matching flag is still false.
     */
    Boolean paypalOpenOrNot=false,stripeOpenOrNot = false;


    /**
     * Stamped on each message sent from doalipay. handleMessage does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            String resultfull = (String) msg.obj;
            // Splits the SDK result into "name={value}" pieces. For example,
            // "resultStatus={9000};memo={ok}" gives the pieces "resultStatus={9000}" and
            // "memo={ok}". Each piece is split at "={" and every "}" is dropped from the value, so
            // resultStatus becomes "9000" and memo becomes "ok". Pieces without "={" are skipped.
            String[] resultL = resultfull.split(";");
            String resultStatus="",memo="",result="";
            for (int i = 0; i < resultL.length; i++) {
                String[] valueL = resultL[i].split("=\\{");
                if(valueL.length>1){
                    String fieldTyep = valueL[0].toString();
                    String fieldValue = valueL[1].toString().replace("}","");
                    if(fieldTyep.equals("resultStatus")){resultStatus=fieldValue;}
                    if(fieldTyep.equals("memo")){memo=fieldValue;}

                    if(fieldTyep.equals("result")){
                        // The value is cut from the full string, not from the piece, so everything
                        // after the first "result={" is kept, minus every "}", even if it
                        // contained ";". It is then URL-encoded for the query in
                        // confirmCompleteAlipay. If encoding throws, the raw text is kept.
                        result = resultfull.split("result=\\{")[1].replace("}","");
                        try {
                            result =  URLEncoder.encode(result, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                    }
                }
            }



            // Only a status of exactly "9000" leads to server confirmation. A status that was
            // never found stays "" and goes to paymentfail.
            if (resultStatus.equals("9000")) {
                confirmCompleteAlipay(orderIDcompleted,result);

            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                paymentfail();
            }
        };
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);

        httpconnect.delegate = this;
        setContentView(R.layout.activity_payment_customamount);

        Intent intent = getIntent();
        // May arrive empty from the caller. It is overwritten once task "2" returns a positive
        // order ID, and every later request and the final order code use that value.
        orderIDcompleted = intent.getStringExtra("orderIDcompleted");

        getSupportActionBar().hide();
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");
        amountText = (EditText) findViewById(R.id.customerAmountTF);
        item2= (TextView)findViewById(R.id.textView47);
        item3= (TextView)findViewById(R.id.textView48);
        backHome= (Button)findViewById(R.id.backBtn);
        payTypeList= (ListView)findViewById(R.id.payTypeListView);

        // The layout's back-home button stays hidden on this screen, so the back key (finish) is
        // the way out.
        backHome.setVisibility(View.GONE);

        // Starts the flow. getPaymentInfo replaces the dialog built above with its own spinner
        // before the request goes out.
        getPaymentInfo("");
    }


    @Override
    public void processFinish(StringBuilder output, String taskIDOK) {
        // Dismisses whatever dialog the field holds at that moment. Request methods that create no
        // dialog of their own (tasks "2" and "6") leave the previous one in the field, and it is
        // simply dismissed again.
        dialog.dismiss(); //通过task ID,分辨再做不同的动作
        // A null output is treated as a lost network for every task ID, and no task-specific
        // handling runs.
        if (output == null) {

            nonetwork();
        } else if(taskIDOK.equals("1")){///read payment info from server
            try {
                // Expects a JSON array. Element 0 is an object with cartTotalPrice, shopCurr,
                // customForWhat and shopCurrForPayment, and element 1 is the array of payment
                // types. A missing field throws JSONException, which is caught below and leaves
                // the list unbuilt.
                jArrayOrg = new JSONArray(output.toString());
                int i_index = 0;
                JSONObject jObject = new JSONObject();

                jObject = jArrayOrg.getJSONObject(i_index);
                final String totalPriceMull =  jObject.getString("cartTotalPrice").toString();

                item2.setText(jObject.getString("shopCurr").toString());

                item3.setText(jObject.getString("customForWhat").toString());

                // This currency code is what PayPal and Stripe receive. It is kept apart from the
                // shopCurr text shown on screen.
                shopCurrForPayment = jObject.getString("shopCurrForPayment").toString();

                    jArrayPayType = new JSONArray();
                    jArrayPayType = jArrayOrg.getJSONArray(1);
                    makePayTypeList();


            } catch (JSONException e) {
                e.printStackTrace();
            }



        }else if(taskIDOK.equals("2")){ ///orderID

            int responseID=0;
            //response is orderID, Go for pay
            String responseOrderID="";

            try {
                // Pairs of spaces are removed before parsing, so "  57" becomes "57" and parses to
                // 57. A reply that is not a number leaves responseID at 0. responseOrderID then
                // stays empty and no payment path starts.
                responseID = Integer.parseInt(output.toString().replaceAll("  ", ""));
            } catch (NumberFormatException e) {
            }
            if (responseID > 0) {
                responseOrderID = output.toString().replaceAll("  ", "");
                orderIDcompleted = responseOrderID;
            }
            int orderIdINT=0;
            if(responseOrderID.length()>0) {
                // The type confirmed in readyFor decides which path runs for the new order ID.
                if (Objects.equals(selectedPayTypeWord, "stripe")) {
                    goStripe(responseOrderID);
                }
                if (Objects.equals(selectedPayTypeWord, "paypal")) {

                    try {
                        // responseOrderID is non-empty only when it already parsed as a positive
                        // number above, so this yields that same ID. goPaypal then uses it as its
                        // request code.
                        orderIdINT = Integer.parseInt(responseOrderID);
                    } catch (NumberFormatException e) {
                    }
                    goPaypal(orderIdINT);
                }

                if (Objects.equals(selectedPayTypeWord, "alipayhk")) {
                    // Both Alipay variants fetch an order string (task "7"). Only the
                    // alipayHKorNot value differs: "HK" here, "" for alipayprc.
                    getAlipayOrderString("HK");

                }
                if (Objects.equals(selectedPayTypeWord, "alipayprc")) {
                    getAlipayOrderString("");

                }

                if (Objects.equals(selectedPayTypeWord, "wechatpay")) {


                }



            }
        } else if(taskIDOK.equals("3")){

        } else if(taskIDOK.equals("4")){ ///complete stripe



            String responseOrderID="";
            int responseID=0;
            // Uses the same space-pair trimming and positive check as task "2", but opens Stripe
            // with the reply directly and leaves orderIDcompleted unchanged.
            responseOrderID = output.toString().replaceAll("  ", "");
            try {
                responseID = Integer.parseInt(responseOrderID);
            } catch (NumberFormatException e) {
            }
            if (responseID > 0) {

                goStripe(responseOrderID);
            }


        }else if(taskIDOK.equals("5")){ ///complete paypal


        }else if(taskIDOK.equals("6")){ ///complete for change on server order Status


            String responseOK="";
            responseOK = output.toString().replaceAll("  ", "");
            // Only an exact "done", after space pairs are removed, shows the success dialog. Any
            // other task "6" reply shows nothing.
            if(responseOK.equals("done")) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.payment_complete_msg_shop)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Date currentTime = Calendar.getInstance().getTime();
                                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                                String dateLocal = dateFormat.format(currentTime);
                                // The order code is today's date as yyyyMMdd, a slash, then the
                                // order ID. It matches the custom ID given to PayPal in goPaypal.
                                String orderCode = dateLocal+"/"+orderIDcompleted;
                                Intent intent = new Intent(marketPayment_customAmount.this, marketPaymentDone.class);
                                intent.putExtra("orderCode", orderCode);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        }).setTitle(R.string.payment_complete)
                        .create();
                // Not cancelable, so the user has to press the button, which opens
                // marketPaymentDone.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            }

        }else if(taskIDOK.equals("7")){  ///alipay get orderString

            try {
                JSONObject jObject;
                jObject = new JSONObject(output.toString());
                // The reply is a JSON object. "result" must equal "done", and "orderString" holds
                // URL-encoded order info that is decoded before being handed to the Alipay SDK. A
                // parse or decode error is only printed.
                String responseOK = jObject.getString("result").toString();

                if(responseOK.equals("done")){
                    String orderString = jObject.getString("orderString").toString();
                    String orderStringDecode = URLDecoder.decode(orderString, "UTF-8");
                    doalipay(orderStringDecode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }else if(taskIDOK.equals("8")){ ///done for alipay

            String responseOK="";


            responseOK = output.toString().replaceAll("  ", "");

            if(responseOK.equals("done")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.payment_complete_msg_shop)
                        .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Date currentTime = Calendar.getInstance().getTime();
                                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                                String dateLocal = dateFormat.format(currentTime);
                                String orderCode = dateLocal+"/"+orderIDcompleted;
                                Intent intent = new Intent(marketPayment_customAmount.this, marketPaymentDone.class);
                                intent.putExtra("orderCode", orderCode);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        }).setTitle(R.string.payment_complete)
                        .create();
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            }else{
                // Unlike task "6", any task "8" reply other than "done" is reported as a failed
                // payment.
                paymentfail();
            }
        }

    }


    private void makePayTypeList() {

        try {
                payTypeAdapterList = new ArrayList<News>();
                String ptype,ptId;
                for (int i = 0; i < jArrayPayType.length(); i++) {
                    ptype = jArrayPayType.getJSONObject(i).getString("paytypeName");
                    ptId = jArrayPayType.getJSONObject(i).getString("paytypeVar1");
                    // An entry enables stripe or paypal and supplies its key or client ID only
                    // when paytypeVar1 is longer than 10 characters. A later entry of the same
                    // type overwrites an earlier one.
                    if(ptype.equals("stripe") && ptId.length()>10){stripePUblicKey = ptId;stripeOpenOrNot=true;}
                    if(ptype.equals("paypal") && ptId.length()>10){m_paypalClientId = ptId;paypalOpenOrNot=true;}
                }


                // Rows are added in array order, so list position i maps straight to jArrayPayType
                // index i in the click handler below.
                for (int i = 0; i < jArrayPayType.length(); i++) {
                    final News myNews = new News();
                    JSONObject jObjectShop = jArrayPayType.getJSONObject(i);
                    String payTypeName = jObjectShop.getString("paytypeName");
                    String payTypeId = jObjectShop.getString("paytypeVar1");
                    myNews.setItemDetail1(payTypeName);
                    myNews.setItemDetail2(payTypeId);
                    payTypeAdapterList.add(myNews);
                }
                final maketPaymentAdapter paytypeadapter = new maketPaymentAdapter(getApplicationContext(),
                        R.layout.row_paytype, payTypeAdapterList);

                payTypeList.setAdapter(paytypeadapter);
                payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override

                    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                        arg1.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        // A tap does nothing unless MainActivity.checklogIn reports a logged-in
                        // member.
                        if (MainActivity.checklogIn(marketPayment_customAmount.this)) {

                            amountToPay="";

                            float amountCheck=0;
                            try {
                                // The text must parse as a float above zero. "12.5" passes, while
                                // "0", "-3" or "abc" leave amountToPay empty and show the
                                // invalid-amount dialog. The raw text, not the parsed float, is
                                // what gets sent on.
                                amountCheck = Float.parseFloat(String.valueOf(amountText.getText()));
                            } catch (NumberFormatException e) { }
                            if(amountCheck>0){
                                amountToPay = String.valueOf(amountText.getText());
                            }

                            if(amountToPay.length()>0) {
                                try {

                                    String payIt = jArrayPayType.getJSONObject(i).getString("paytypeName");



                                    // Type names other than these five are ignored without any
                                    // message.
                                    if (payIt.equals("stripe")) {

                                        readyFor("stripe");

                                    }

                                    if (payIt.equals("paypal")) {
                                        readyFor("paypal");

                                    }

                                    if (payIt.equals("alipayhk")) {

                                        readyFor("alipayhk");


                                    }

                                    if (payIt.equals("alipayprc")) {

                                        readyFor("alipayprc");


                                    }


                                    if (payIt.equals("wechatpay")) {

                                        readyFor("wechatpay");


                                    }

                                } catch (JSONException e) {

                                }

                            }else{
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(marketPayment_customAmount.this);
                                alertDialogBuilder.setMessage(R.string.enter_vail_custom_amount_msg)
                                        .setPositiveButton(R.string.enter_vail_custom_amount_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).setTitle(R.string.enter_vail_custom_amount_topic)
                                        .create();
                                alertDialogBuilder.show();
                            }

                        }
                    }
                });




        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Posts a new payment order for amountToPay as task "2". The stored username and password are
     * URI-encoded, and the amount is appended as typed. The reply carries the order ID that
     * processFinish routes by selectedPayTypeWord.
     */
    private void addPaymentOrderToDatabase() {
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String un =   settings.getString("Unm", "");
        String pw =  settings.getString("Psw", "");

        httpconnect.execute(getString(R.string.link) +
                "paymentOrderAdd.php?" +
                "&memberName=" + Uri.encode(un) +
                "&loginPW=" + Uri.encode(pw) +
                "&amount=" + amountToPay, "2");

    }

    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }




    /**
     * Closes this screen with the slide animation pair rather than the default transition.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);



    }


    public void nonetwork() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title)
                .create();
        alertDialogBuilder.show();
    }






    /**
     * The argument is the order ID from task "2", and it becomes the request code for the PayPal
     * screen. onActivityResult later accepts it because it is positive.
     */
    private void goPaypal(int m_paypalRequestCode){




        float m_amount =0;
        try {
            // amountToPay was already checked to be positive when the type was tapped. A parse
            // failure here would send 0.
            m_amount= Float.parseFloat(amountToPay);
        } catch (NumberFormatException e) {
        }

        Date currentTime = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateLocal = dateFormat.format(currentTime);

        String m_currency = shopCurrForPayment;
        // The custom ID is eight date digits, a slash and the order ID, the same shape as the
        // final order code.
        String m_customId= dateLocal+"/"+orderIDcompleted;

        // The same live configuration goes both to the started PayPalService and to the
        // PaymentActivity intent below.
        m_configuration = new PayPalConfiguration().environment("live").clientId(m_paypalClientId);

        m_service = new Intent(this, PayPalService.class);
        m_service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, m_configuration);
        startService(m_service);

        PayPalPayment m_payment = new PayPalPayment(new BigDecimal(m_amount), m_currency, m_customId, PayPalPayment.PAYMENT_INTENT_SALE);

        Intent m_nextIntent = new Intent(this, PaymentActivity.class);
        m_nextIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, m_configuration);
        m_nextIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, m_payment);
        startActivityForResult(m_nextIntent, m_paypalRequestCode);


    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive request code with RESULT_OK is treated as a PayPal return. Only a
        // confirmation whose proof-of-payment state is "approved" goes on to the server, and the
        // spinner shown here is dismissed when that reply arrives.
        if (requestCode > 0 && resultCode == RESULT_OK) {
            dialog.show();
            PaymentConfirmation m_paymentConfirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (m_paymentConfirm != null && m_paymentConfirm.getProofOfPayment().getState().equals("approved")) {
                sendconfirmationToPaypal(requestCode,m_paymentConfirm.getProofOfPayment().getPaymentId());

            }
        }
    }
    /**
     * Reports orderIDcompleted and the PayPal payment ID to the server as task "6". The
     * requestCode argument is not used in the request.
     */
    private void sendconfirmationToPaypal(int requestCode,String paymentId){

        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String un =   settings.getString("Unm", "");
        String pw =  settings.getString("Psw", "");

        String uri = getString(R.string.link) +
                "payment/paymentDone.php?paymentType=paypal" +
                "&orderID=" + orderIDcompleted +
                "&paymentKey=" + paymentId +
                "&memberName=" + Uri.encode(un) +
                "&loginPW=" + Uri.encode(pw);
        httpconnect.execute(uri, "6");

    }


    /**
     * Shows a spinner that a touch outside cannot close, then requests payment info as task "1". A
     * stored "lang" of "zh" selects stringChi, and anything else selects stringEng. The type
     * argument is not read.
     */
    private void getPaymentInfo(String type) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String un =   settings.getString("Unm", "");
        String pw =  settings.getString("Psw", "");

        SharedPreferences languageView = getSharedPreferences("Login", MODE_PRIVATE);
        String languageSelect = languageView.getString("lang", "");
        String lan;
        if (languageSelect.equals("zh")) {
            lan = "stringChi";
        }else{
            lan = "stringEng";
        }



        httpconnect.execute(getString(R.string.link) +
                "marketgetPayInfo.php?dev=android&memberName=" + Uri.encode(un) +
                "&loginPW=" + Uri.encode(pw) +
                "&customAmount=" + "Yes" +
                "&languge=" +lan, "1");



    }

    private void readyFor(final String payType) {

        // Because && binds tighter than ||, "stripe" and "paypal" pass only when their flags from
        // makePayTypeList are set. "alipayhk", "alipayprc" and "wechatpay" always pass.
        if(Objects.equals(payType, "stripe") && stripeOpenOrNot || Objects.equals(payType, "paypal") && paypalOpenOrNot || Objects.equals(payType, "alipayhk") || Objects.equals(payType, "alipayprc") || Objects.equals(payType, "wechatpay")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.Please_keep_statable_network);
            alert.setTitle(R.string.Reminder);
            alert.setCancelable(true);


            alert.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    // Stored only once the user confirms. processFinish reads it when the order ID
                    // for task "2" arrives.
                    selectedPayTypeWord = payType;

                    addPaymentOrderToDatabase();


                }


            });

            alert.setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }else{
            notOKForTHisType();
        }


    }

    /**
     * Shown when readyFor rejects a type. It offers only a Back button, and no order is created.
     */
    private void notOKForTHisType() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.not_support_this_payment_type_msg);
        alert.setTitle(R.string.not_support_this_payment_type_topic);
        alert.setCancelable(true);



        alert.setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    private void goStripe(String orderIdtemp) {


        // With no Stripe key stored, nothing opens.
        if(stripePUblicKey.length()>0) {
            Intent callPayBridge = new Intent(this, PaymentActivityStripe.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("payKey", stripePUblicKey);
            // The Stripe screen receives the key, the amount text, the order ID and the currency
            // in one bundle. Its result comes back through onActivityResult with
            // m_stripeRequestCode.
            mBundle.putString("amount", amountToPay);
            mBundle.putString("payid", orderIdtemp);
            mBundle.putString("curr", shopCurrForPayment);
            callPayBridge.putExtras(mBundle);
            startActivityForResult(callPayBridge, m_stripeRequestCode);
        }
    }

    /**
     * Requests an order string for the current order as task "7". The argument is "HK" or "",
     * passed through as alipayHKorNot.
     */
    private void getAlipayOrderString(String alipayHKorNot) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String un =   settings.getString("Unm", "");
        String pw =  settings.getString("Psw", "");


        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;

        httpconnect.execute(getString(R.string.link) +
                "payment/payment_alipay.php?" +
                "orderID=" + orderIDcompleted +
                "&alipayHKorNot=" + alipayHKorNot +
                "&memberName=" + Uri.encode(un) +
                "&loginPW=" + Uri.encode(pw), "7");


    }

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    private void doalipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(marketPayment_customAmount.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // Hands the SDK's result string to mHandler, so the parsing and any dialogs run on
                // the main thread.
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


    /**
     * The parameter shadows the field of the same name, and the caller passes that field. The
     * URL-encoded SDK result is sent as completeCode under task "8".
     */
    private void confirmCompleteAlipay(String orderIDcompleted, String result) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();
        SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
        String un =   settings.getString("Unm", "");
        String pw =  settings.getString("Psw", "");


        MyHttp httpconnect = new MyHttp();
        httpconnect.delegate = this;
        httpconnect.execute(getString(R.string.link) +
                "payment/payment_alipay_done.php?" +
                "orderID=" + orderIDcompleted +
                "&completeCode=" + result +
                "&memberName=" + Uri.encode(un) +
                "&loginPW=" + Uri.encode(pw), "8");



    }


    /**
     * The failure dialog can only be closed with its button, which does nothing else, so the user
     * stays on this screen and can choose a payment type again.
     */
    private void paymentfail() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.payment_fail_msg)
                .setPositiveButton(R.string.payment_complete_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                }).setTitle(R.string.payment_fail)
                .create();
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

    }



}
