/*
 * Lets a LifecycleOwner reach the shared scope of its own lifecycle.
 */
package androidx.lifecycle

public fun LifecycleOwner.getLifecycleScope(): LifecycleCoroutineScope =
    lifecycle.coroutineScope
