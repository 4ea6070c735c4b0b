@file:JvmName("Oooo000")

package kotlin.sequences

/**
 * Wraps this iterator into a sequence that can be iterated only once.
 */
public fun <T> Iterator<T>.OooO00o(): Sequence<T> = object : Sequence<T> {
    // Every call returns the same iterator, so a second pass finds it exhausted. OooO0O0 makes
    // that one-pass limit explicit.
    override fun iterator(): Iterator<T> = this@OooO00o
}.OooO0O0()

/**
 * Returns a sequence that can be iterated only once; a sequence that already is such a wrapper is returned as is.
 */
public fun <T> Sequence<T>.OooO0O0(): Sequence<T> =
    if (this is OooO00o<T>) this else OooO00o(this)

/** Flattens a sequence of sequences into one sequence. */
public fun <T> Sequence<Sequence<T>>.OooO0OO(): Sequence<T> = OooO0Oo { it.iterator() }

/** Flattens this sequence with the given [iterator] function, reusing a transforming sequence when possible. */
@Suppress("UNCHECKED_CAST")
private fun <T, R> Sequence<T>.OooO0Oo(iterator: (T) -> Iterator<R>): Sequence<R> {
    // An existing transforming sequence absorbs the flattening step instead of being wrapped
    // again.
    if (this is o0OoOo0<*, *>) {
        return (this as o0OoOo0<*, T>).OooO0Oo(iterator)
    }
    // The identity transform flattens the elements unchanged.
    return OooOO0_2(this, { it }, iterator)
}

/**
 * Returns a sequence which invokes [nextFunction] to produce each element.
 * The sequence can be iterated only once and ends when [nextFunction] returns `null`.
 */
public fun <T : Any> OooO0o(nextFunction: () -> T?): Sequence<T> =
    OooOO0O_2(nextFunction, { nextFunction() }).OooO0O0()

/**
 * Returns a sequence starting with [seed] where each next element is computed by [nextFunction]
 * from the previous one; an empty sequence if [seed] is `null`.
 */
public fun <T : Any> OooO0o0(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null) OooO0o.OooO00o else OooOO0O_2({ seed }, nextFunction)

/**
 * Returns a sequence whose first element is produced by [seedFunction] and each next element
 * by [nextFunction] from the previous one.
 */
public fun <T : Any> OooO0oO(seedFunction: () -> T?, nextFunction: (T) -> T?): Sequence<T> =
    OooOO0O_2(seedFunction, nextFunction)
