/*
 * Creates a lock-guarded lazy value from initializer, backed by OooOOO.
 */
package kotlin

public fun <T> OooO00o(initializer: () -> T): Lazy<T> =
        OooOOO<T>(initializer)
