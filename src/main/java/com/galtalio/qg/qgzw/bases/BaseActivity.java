/*
 * Activity base owning one lazily created progress dialog, which showDialog reuses with a new
 * message and closeDialog dismisses only while it is showing.
 */
package com.galtalio.qg.qgzw.bases;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    private ProgressDialog dialog;

    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            // Back cannot dismiss it.
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
