// Stand-in for the loading dialog of the Alipay SDK copy under app/sdk/ui (not in the tree, served by
// no registry; billing is not rebuilt): a plain dialog with a spinner and the message, shown and
// dismissed on the activity's UI thread by ShowDialogTask and DismissTask.
package app.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingDialog {
    final Activity context;
    private final String message;
    public boolean cancelable;
    Loading dialog;

    public LoadingDialog(Activity activity, String message) {
        this.context = activity;
        this.message = message;
    }

    public void show() {
        context.runOnUiThread(new ShowDialogTask(this));
    }

    public void dismiss() {
        context.runOnUiThread(new DismissTask(this));
    }

    final class Loading extends Dialog {
        Loading(Context context) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
            setContentView(layout);
        }
    }
}
