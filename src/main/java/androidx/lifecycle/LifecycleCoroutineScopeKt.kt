/*
 * Gives each Lifecycle one scope, made on first use and kept in its mInternalScopeRef, built on a
 * SupervisorJob with the immediate main dispatcher.
 */
package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        while (true) {
            val existing = this.mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                SupervisorJob().plus(Dispatchers.Main.immediate)
            )
            // Only the thread whose compare-and-set wins calls register; a losing thread loops and
            // returns the scope already stored.
            if (this.mInternalScopeRef.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }
