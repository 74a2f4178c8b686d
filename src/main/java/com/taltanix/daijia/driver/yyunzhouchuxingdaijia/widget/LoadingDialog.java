/*
 * ProgressDialog subclass whose static showLoading builds, configures and shows the dialog in one
 * call, then returns it so the caller can dismiss it later.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog showLoading(Context context, String message, boolean canceledOnTouchOutside,
                                            boolean cancelable, DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // setCanceledOnTouchOutside(true) also makes a dialog cancelable, so this call has to come
        // after it for a false value to stick.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }
}
