package androidx.lifecycle

import kotlinx.coroutines.o000O000
import kotlinx.coroutines.o00OO000

public val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        // If another thread stores a scope first, compareAndSet fails and the next pass returns
        // that scope.
        while (true) {
            val existing = this.mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                o00OO000.OooO0O0().plus(o000O000.OooO0OO().OooOOOO())
            )
            if (this.mInternalScopeRef.compareAndSet(null, newScope)) {
                // Only the thread that stored the new scope registers it.
                newScope.register()
                return newScope
            }
        }
    }
