/*
 * Shows an alert whose content is a single tappable link; tapping it opens the given URL through
 * an ACTION_VIEW intent from the host activity. mAlertDialog keeps the shown dialog so that
 * dismissDialog can close it later.
 */
package com.gartafen.ideastore.controller;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartafen.ideastore.R;

public class RedirectDialogController {
    AppCompatActivity mActivity;
    AlertDialog mAlertDialog;

    public RedirectDialogController(AppCompatActivity activity) {
        mActivity = activity;
    }

    // Shows a dialog with a link that opens the given URL
    public void showDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // The layout is inflated with no parent because the dialog supplies its own container
        // through setView.
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.polling_dialog, null);

        TextView txtLink = (TextView) view.findViewById(R.id.tv_link_redirect);
        txtLink.setText(R.string.verify);
        txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent paymentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(paymentIntent);
            }
        });

        builder.setView(view);
        // Each showDialog call overwrites this field, so dismissDialog closes only the most recent
        // dialog.
        mAlertDialog = builder.create();
        mAlertDialog.show();

    }

    public void dismissDialog() {
        if(mAlertDialog != null) {
            mAlertDialog.dismiss();
            // Clearing the field makes further dismissDialog calls do nothing until the next
            // showDialog.
            mAlertDialog = null;
        }
    }


}
