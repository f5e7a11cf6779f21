/*
 * Builds an alert with a title, a message and a single OK button, and wires optional callbacks for
 * OK and for cancel.
 */
package com.symetia.poiutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * An OK button runs onOk, and dismissing the dialog any other way runs onCancel; either may be
     * null.
     */
    public static AlertDialog showDialog(Context context, String title, String message, final Runnable onOk, final Runnable onCancel) {
        // Calls create(), not show(), so the caller must call show() on the returned dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) onOk.run();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancel fires on Back or on a touch outside the dialog; tapping OK dismisses
                    // the dialog without cancelling it, so only onOk runs.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onCancel != null) onCancel.run();
                    }
                })
                .create();
    }
}
