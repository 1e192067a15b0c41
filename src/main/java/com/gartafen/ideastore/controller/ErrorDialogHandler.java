/*
 * Wraps a support FragmentManager so callers can show an ErrorDialogFragment, titled with the
 * validation-errors string, with a given message under the tag "error".
 */
package com.gartafen.ideastore.controller;

import android.support.v4.app.FragmentManager;

import com.gartafen.ideastore.R;
import com.gartafen.ideastore.dialog.ErrorDialogFragment;

public class ErrorDialogHandler {

    FragmentManager mFragmentManager;

    public ErrorDialogHandler(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void showError(String error) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(R.string.validationErrors, error);
        errorDialogFragment.show(mFragmentManager, "error");
    }


}
