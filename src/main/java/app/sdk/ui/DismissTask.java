/*
 * Runnable that dismisses the owning LoadingDialog's dialog if one exists and ignores any
 * exception; the dialog reference stays set for reuse.
 */
package app.sdk.ui;

final class DismissTask implements Runnable {

    final LoadingDialog owner;

    DismissTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog != null) {
            try {
                owner.dialog.dismiss();
                return;
            } catch (Exception exception) {
                return;
            }
        }
    }
}
