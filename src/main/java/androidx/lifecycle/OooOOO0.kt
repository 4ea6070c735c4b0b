/*
 * Holds an unassigned lifecycle state and an OooO0OO; its one method throws NullPointerException.
 */
package androidx.lifecycle

class OooOOO0 {
    private lateinit var OooO00o: Lifecycle.State
    private lateinit var OooO0O0: OooO0OO

    fun OooO0OO() {
        throw NullPointerException()
    }
}
