/*
 * Consumes key code 4, KeyEvent.KEYCODE_BACK, so the back key cannot close the dialog; every other
 * key passes through.
 */
package app.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBackListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i,
            KeyEvent keyEvent) {
        if (i == 4) {
            return true;
        } else {
            return false;
        }
    }
}
