package com.dradetor.mobile.utils.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder.
 */
public class FMAlertDialogBuilder extends AlertDialog.Builder {
    public FMAlertDialogBuilder(Context context) {
        super(context);
    }
}
