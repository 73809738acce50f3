package com.bralatro.kabaddiframes.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds one shared dialog for the whole app, so only one progress dialog can be open at a time.
 */
public class ProgressDialogUtil {

        public static ProgressDialog progressDialog;

        public static void dismissProgress(Context context) {
        try {
            // Clears the reference, also of a dialog the user has already cancelled, so a later
            // show call can create a new dialog.
            if (context!=null && progressDialog!=null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void showProgress(Context context, Boolean isCancellable) {
        try {
            // While a dialog is still referenced, new show requests are ignored, including one
            // with a different message.
            if (context!=null && progressDialog==null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(isCancellable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception err) {
            err.printStackTrace();
            // A dialog that could not be shown must not block later show requests.
            progressDialog = null;
        }
    }

    public static void showProgressWithMessage(Context context, String message, Boolean isCancellable) {
        try {
            if (context!=null && progressDialog==null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(isCancellable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception err) {
            err.printStackTrace();
            // A dialog that could not be shown must not block later show requests.
            progressDialog = null;
        }
    }

}
