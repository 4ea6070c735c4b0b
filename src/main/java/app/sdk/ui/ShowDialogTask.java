/*
 * Runnable that shows the owner's Loading dialog, creating it on the first run and skipping show
 * when it is already visible.
 */
package app.sdk.ui;

final class ShowDialogTask implements Runnable {

    final LoadingDialog owner;

    ShowDialogTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The cancelable flag is applied only at creation, so later changes to owner.cancelable
        // miss a reused dialog.
        if (owner.dialog == null) {
            owner.dialog = owner.new Loading(owner.context);
            owner.dialog.setCancelable(owner.cancelable);
        }

        try {
            if (!owner.dialog.isShowing()) {
                owner.dialog.show();
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
