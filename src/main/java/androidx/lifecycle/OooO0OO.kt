/*
 * Declares two methods, each of which throws NullPointerException when called.
 */
package androidx.lifecycle

class OooO0OO {
    fun OooO00o() {
        throw NullPointerException()
    }

    fun OooO0O0() {
        throw NullPointerException()
    }
}
