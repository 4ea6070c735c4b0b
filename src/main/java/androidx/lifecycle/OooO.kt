/*
 * Abstract FlowCollector of nullable values that leaves emit to subclasses.
 */
package androidx.lifecycle

import kotlinx.coroutines.flow.FlowCollector

abstract class OooO : FlowCollector<Any?> {
    abstract suspend override fun emit(value: Any?)
}
