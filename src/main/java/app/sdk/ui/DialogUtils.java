/*
 * Builds and shows a titled alert dialog with up to two buttons, which neither an outside touch
 * nor the back key can close, and returns it.
 */
package app.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class DialogUtils {

    public static Dialog showDialog(Context context, String title, String message, String lB,
            DialogInterface.OnClickListener dialogInterfaceOnClickListener, String rB,
            DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder bd = new AlertDialog.Builder(context);
        Dialog dialog;

        // From HONEYCOMB on, the right label becomes the positive button and the left label the
        // negative one; below that the roles are reversed, and each listener stays with its own
        // label.
        if (swapButtons) {
            // A null or empty label adds no button.
            if (!TextUtils.isEmpty(rB)) {
                bd.setPositiveButton(rB, onClickListener);
            }
            if (!TextUtils.isEmpty(lB)) {
                bd.setNegativeButton(lB, dialogInterfaceOnClickListener);
            }
        } else {
            if (!TextUtils.isEmpty(lB)) {
                bd.setPositiveButton(lB, dialogInterfaceOnClickListener);
            }
            if (!TextUtils.isEmpty(rB)) {
                bd.setNegativeButton(rB, onClickListener);
            }

        }
        bd.setTitle(title);
        bd.setMessage(message);
        dialog = bd.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyBackListener());
        // Any failure to show is ignored, so the dialog is returned even if it never appeared.
        try {
            dialog.show();
        } catch (Throwable e) {

        }
        return dialog;
    }

    private static boolean swapButtons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

}
