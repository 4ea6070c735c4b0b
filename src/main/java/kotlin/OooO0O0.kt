/*
 * Adds exception as suppressed to this throwable, ignoring self-suppression.
 */
package kotlin

public fun Throwable.OooO00o(exception: Throwable) {
    if (this !== exception) {
        kotlin.internal.IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}
