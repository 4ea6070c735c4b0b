/*
 * Implements a thread-safe Lazy that computes its value once, on first read. A read checks the
 * volatile field without locking, then checks again under the lock before running the initializer,
 * so concurrent first reads run it once. After success the initializer reference is dropped, and
 * serialization writes an already-initialized replacement.
 */
package kotlin

import java.io.Serializable

internal class OooOOO<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
        private var initializer: (() -> T)? = initializer
        @Volatile private var _value: Any? = UNINITIALIZED_VALUE
        /**
         * With no lock given, the instance itself serves as the monitor.
         */
        private val lock = lock ?: this

        override val value: T
            get() {
                val _v1 = _value
                if (_v1 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    return _v1 as T
                }

                return synchronized(lock) {
                    val _v2 = _value
                    if (_v2 !== UNINITIALIZED_VALUE) {
                        @Suppress("UNCHECKED_CAST") (_v2 as T)
                    } else {
                        // If this throws, _value stays unset and initializer is kept, so the next
                        // read tries again.
                        val typedValue = initializer!!()
                        _value = typedValue
                        initializer = null
                        typedValue
                    }
                }
            }

        override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

        override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

        /**
         * Reading value here runs the initializer first if it has not run yet.
         */
        private fun writeReplace(): Any = InitializedLazyImpl(value)
    }
