package com.dradetor.mobile.library.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Patterns;

import com.dradetor.mobile.utils.helper.FMAlertDialogBuilder;

/**
 * Dialog helpers and lookups shared by the app and the member screens.
 */
public class CommonFunction {
    /**
     * An alert with one "確定" button.
     */
    public static void showAlertMessage(Context context, String title, String message) {
        showAlertDialog(context, title, message, null, null, "確定", null);
    }

    /**
     * An alert with up to two buttons; a button whose text is null is left out.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String negativeText, DialogInterface.OnClickListener negativeListener,
                                       String positiveText, DialogInterface.OnClickListener positiveListener) {
        FMAlertDialogBuilder builder = new FMAlertDialogBuilder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        builder.show();
    }

    /**
     * A list to pick one item from; the listener's which is the item's index.
     */
    public static void showAlertListItems(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new FMAlertDialogBuilder(context).setTitle(title).setItems(items, listener).show();
    }

    /**
     * The e-mail is optional: empty passes, anything else must be an address.
     */
    public static boolean isValidEmail(String email) {
        return TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The resource named name_themeIndex of the given type, or 0 when there is none.
     */
    public static int getThemeResId(Context context, String name, String defType, int themeIndex) {
        return context.getResources().getIdentifier(name + "_" + themeIndex, defType, context.getPackageName());
    }
}
