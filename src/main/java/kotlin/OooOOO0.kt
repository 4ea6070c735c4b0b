/*
 * Wraps a throwable as a failed Result and rethrows a failed Result's exception.
 */
package kotlin

@PublishedApi
internal fun OooO00o(exception: Throwable): Any =
    Result.Failure(exception)

@PublishedApi
internal fun OooO0O0(result: Any?) {
    if (result is Result.Failure) throw result.exception
}
