/*
 * Scans a QR code with the camera and turns its text into one of four actions. It can open a
 * market item page directly, or send one of three HTTP requests whose replies come back through
 * processFinish. onCreate asks for camera permission and shows the scanner view once it is
 * granted, while onResume and onPause register this activity as the result handler and start or
 * stop the camera. handleResult reads the text as a JSON array and branches on "var2"; text that
 * is not such JSON but is alphanumeric is checked as an item ID instead. Each request method shows
 * the shared progress dialog and tags its request "1", "2" or "3", and processFinish dismisses
 * that dialog and uses the tag to choose how to parse the reply.
 */
package com.gartafen.ideastore;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.HapticFeedbackConstants;

import com.google.zxing.Result;

import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class qr_code_scan extends Activity  implements ZXingScannerView.ResultHandler,AsyncResponse {
    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult to recognise the reply.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Current scanner view; onCreate creates it and a later permission grant replaces it, so
     * onResume and onPause act on whichever instance was assigned last.
     */
    private ZXingScannerView mScannerView;

    /**
     * Progress dialog shared by getSchedule, getSchedule2 and getScheduleCoupon; each assigns a
     * new one before sending, and processFinish dismisses whichever was assigned last.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle state) {
        // Created before the permission check so that mScannerView is non-null when onResume runs,
        // even while the content view is not yet set because permission is still pending.
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view

        // Without camera permission the content view is left unset here and is set only when
        // onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // Asked before and denied: ask again
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);

            }
        } else {
            // Permission has already been granted
            setContentView(mScannerView);
        }
        super.onCreate(state);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only replies carrying MY_CAMERA_REQUEST_CODE are handled; any other request code is
        // ignored.
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {

                // Only the first result is checked because only the camera permission was
                // requested; an empty grantResults array counts as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, show the scanner
                    mScannerView = new ZXingScannerView(this);
                    setContentView(mScannerView);  // Set the scanner view as the content view

                } else {

                }
                // On denial nothing is shown and the activity stays as it is.
                return;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume so scan results keep reaching handleResult.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera on pause releases it while the activity is not in the foreground;
        // onResume starts it again.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {

        // A long-press haptic pulse confirms to the user that a code was read.
        getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        try {
            // The text must be a JSON array whose first object has string fields "var1", "var2"
            // and "var3". Text that is not an array, an empty array or a missing field all throw
            // JSONException and go to the catch block below.
            JSONArray jsonResponse= new JSONArray(result.getText().toString());
            JSONObject jsonChildNode = new JSONObject();
            jsonChildNode = jsonResponse.getJSONObject(0);
            String var1 = jsonChildNode.getString("var1");
            String var2 = jsonChildNode.getString("var2");
            String var3 = jsonChildNode.getString("var3");
            // The remaining steps run only when "var1" equals the appID string resource; on any
            // other value no dialog or navigation follows.
            if (Objects.equals(var1, getString(R.string.appID))) {
                // A "product" code opens the item page with var3 passed as "name1" and no server
                // check. A "product" code with an empty var3 matches none of the branches and ends
                // in the error dialog.
                if (Objects.equals(var2, "product") && var3.length() > 0) {
                    Intent paymentSuccesPage = new Intent(this, marketItemDetail.class);
                    paymentSuccesPage.putExtra("name1", var3);
                    startActivity(paymentSuccesPage);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                else if (Objects.equals(var2, "point")) {
                    // A "point" code is sent to the server through getSchedule.
                    getSchedule(var3);
                }
                else if (Objects.equals(var2, "coupon")) {
                    // A "coupon" code is sent through getScheduleCoupon, which does nothing unless
                    // the user is logged in.
                    getScheduleCoupon(var3);
                }
                else {
                    // Any other "var2" shows an error dialog that cannot be cancelled; its Close
                    // button goes back through onBackPressed.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(R.string.Not_effective_QR_Code)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onBackPressed();
                                }
                            })
                            .setTitle(R.string.ERROR).create();
                    dialog.setCancelable(false);

                    dialog.show();
                }

            }

        } catch (JSONException e) {
            // Not JSON: a plain alphanumeric code is treated as a market item ID
            Boolean is_letter =result.getText().toString().matches("[a-zA-Z0-9]+");
            // For example "A12b" matches and goes to getSchedule2 as an item ID. "A-12" fails the
            // pattern and so does an empty scan, since "+" needs at least one character. JSON text
            // that lacked the expected fields also fails, because its brackets and quotes are not
            // alphanumeric.
            if(is_letter){
                getSchedule2(result.getText().toString());}

            else {
                // Same non-cancellable error dialog as for an unknown "var2"; Close goes back.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.Not_effective_QR_Code)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onBackPressed();
                            }
                        })
                        .setTitle(R.string.ERROR).create();
                dialog.setCancelable(false);
                dialog.show();
            }

        }

    }


    /**
     * Claims a point. It shows the spinner, reads the stored login name and password and the
     * language choice, then sends makePoint.php tagged "1", so processFinish parses the reply as a
     * point result.
     */
    public void getSchedule(String pointID) {

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp MyHttpService = new MyHttp();

        // Assigning the delegate is what lets the reply reach this activity's processFinish.
        MyHttpService.delegate =  qr_code_scan.this;

        SharedPreferences settings2= getSharedPreferences("Login", MODE_PRIVATE);
        // Missing values default to empty strings and are sent as empty parameters.
        String memberName = settings2.getString("Unm", "");
        String memberPW = settings2.getString("Psw", "");

        String language2 = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");
        String language;
        // Only "zh" selects "stringChi"; any other stored value, including the empty default,
        // selects "stringEng".
        if (language2.equals("zh")){
            language = "stringChi";
        }
        else{
            language = "stringEng";
        }

        // Each user-supplied value is escaped with Uri.encode before it is appended. The second
        // argument "1" is the task tag that processFinish checks.
        MyHttpService.execute(getString(R.string.link)+"makePoint.php?"+"languge="+language+"&memberName="+Uri.encode(memberName)+"&loginPW="+Uri.encode(memberPW)+"&pointID="+Uri.encode(pointID),"1");

    }



    /**
     * Checks a plain alphanumeric code with marketItemCheck.php without sending login data; the
     * "2" tag makes processFinish expect a bare number back.
     */
    public void getSchedule2(String eventID) {
        dialog = new ProgressDialog(this);

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MyHttp MyHttpService = new MyHttp();
        MyHttpService.delegate =  qr_code_scan.this;



        MyHttpService.execute(getString(R.string.link)+"marketItemCheck.php?"+"itemID="+Uri.encode(eventID),"2");

    }

    public void getScheduleCoupon(String couponID) {

        // When checklogIn is false, no request is made and no dialog is shown.
        if (MainActivity.checklogIn(qr_code_scan.this)){
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            MyHttp MyHttpService = new MyHttp();


            MyHttpService.delegate = qr_code_scan.this;

            SharedPreferences settings2 = getSharedPreferences("Login", MODE_PRIVATE);
            String memberName = settings2.getString("Unm", "");
            String memberPW = settings2.getString("Psw", "");

            String language2 = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");
            String language;
            if (language2.equals("zh")) {
                language = "stringChi";
            } else {
                language = "stringEng";
            }

            // The "3" tag makes processFinish parse the reply as a single JSON object, unlike the
            // array used for task "1".
            MyHttpService.execute(getString(R.string.link) + "couponGetAction.php?" + "couponID=" + Uri.encode(couponID) + "&memberName=" + Uri.encode(memberName) + "&loginPW=" + Uri.encode(memberPW) + "&languge=" + language, "3");
        }

    }

    /**
     * Receives every server reply. It dismisses the spinner first, then a null reply means no
     * network and gets the nonetwork dialog, which leaves the activity open. Otherwise the task
     * tag picks the parser, and most result dialogs close the activity when their Close button is
     * pressed.
     */
    @Override
    public void processFinish(StringBuilder responseSb, String taskID){

        dialog.dismiss();
        if(responseSb==null){
            nonetwork();

        }else {



            // Task "1" expects an array whose first object holds "result", "topic" and "msg". All
            // three are read before "result" is compared, so a missing field throws and shows the
            // generic error even when the result was not "done".
            if (taskID.equals("1")) {

                try {
                    JSONArray jsonResponse = new JSONArray(responseSb.toString());

                    String result = jsonResponse.getJSONObject(0).getString("result").toString();
                    String topic = jsonResponse.getJSONObject(0).getString("topic").toString();
                    String msg = jsonResponse.getJSONObject(0).getString("msg").toString();

                    // Only "done" shows the server's own topic and message; any other result shows
                    // the generic qr_error texts.
                    if (Objects.equals(result, "done")) {

                            AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                            dialog.setMessage(msg)
                                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            qr_code_scan.this.finish();
                                        }
                                    })
                                    .setTitle(topic).create();
                        dialog.setCancelable(false);

                            dialog.show();
                    }

                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                        dialog.setMessage(R.string.qr_error_msg)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        qr_code_scan.this.finish();
                                    }
                                })
                                .setTitle(R.string.qr_error).create();
                        dialog.setCancelable(false);

                        dialog.show();

                    }
            } catch (JSONException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                    dialog.setMessage(R.string.qr_error_msg)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    qr_code_scan.this.finish();
                                }
                            })
                            .setTitle(R.string.qr_error).create();
                    dialog.setCancelable(false);

                    dialog.show();

                }
            }

            else if (taskID.equals("2")) {
                // Task "2" expects the reply to be the item ID as plain digits.
                String result = responseSb.toString();
                // Only runs of two spaces are removed. "  42" becomes "42" and opens item 42, but
                // " 42" or "   42" keep one space, so parseInt throws and the error dialog is
                // shown.
                result = result.replaceAll("  ", "");

                try {
                    int itemID = Integer.parseInt(result);
                    // Zero or a negative number is treated as "no such item" and shows the same
                    // error as text that is not a number.
                    if (itemID > 0) {
                        Intent paymentSuccesPage = new Intent(qr_code_scan.this, marketItemDetail.class);
                        // The cleaned string is passed as "name1", the same extra key the direct
                        // "product" branch uses.
                        paymentSuccesPage.putExtra("name1", result);

                        startActivity(paymentSuccesPage);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                        dialog.setMessage(R.string.qr_error_msg)
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        qr_code_scan.this.finish();
                                    }
                                })
                                .setTitle(R.string.qr_error).create();
                        dialog.setCancelable(false);

                        dialog.show();
                    }
                } catch (NumberFormatException nfe) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                    dialog.setMessage(R.string.qr_error_msg)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    qr_code_scan.this.finish();
                                }
                            })
                            .setTitle(R.string.qr_error).create();
                    dialog.setCancelable(false);

                    dialog.show();
                }

            } else if (taskID.equals("3")) {

                // Task "3" expects one JSON object. "done" and "fail" both show the server's topic
                // and msg, while any other result or a parse error shows the fail_submit_order
                // texts.
                try {

                    JSONObject data = new JSONObject(responseSb.toString());
                    String result = data.getString("result");
                    if (Objects.equals(result, "done")) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                        dialog.setMessage(data.getString("msg"))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    qr_code_scan.this.finish();

                                }
                                })
                                .setTitle(data.getString("topic")).create();

                        // These coupon dialogs keep the default cancellable setting, so dismissing
                        // one with Back closes only the dialog and leaves the activity open,
                        // unlike pressing Close.
                        dialog.show();
                    } else if (Objects.equals(result, "fail")) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                        dialog.setMessage(data.getString("msg"))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        qr_code_scan.this.finish();

                                    }
                                })
                                .setTitle(data.getString("topic")).create();

                        dialog.show();

                    } else {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                        dialog.setMessage(getResources().getString(R.string.fail_submit_order_unknown))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        qr_code_scan.this.finish();

                                    }
                                })
                                .setTitle(getResources().getString(R.string.fail_submit_order)).create();

                        dialog.show();
                    }
                } catch (JSONException e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
                    dialog.setMessage(getResources().getString(R.string.fail_submit_order_unknown))
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    qr_code_scan.this.finish();

                                }
                            })
                            .setTitle(getResources().getString(R.string.fail_submit_order)).create();

                    dialog.show();
                }
            }
        }
    }


    /**
     * Only closes itself, so the scanner activity stays open after a failed request.
     */
    public void nonetwork()
    {

        AlertDialog.Builder dialog = new AlertDialog.Builder(qr_code_scan.this);
        dialog.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                })
                .setTitle(R.string.nonetwork_title).create();

        dialog.show();



    }
    /**
     * Adds the reverse slide animation to every back navigation, including the one triggered by
     * the error dialogs' Close button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
