/*
 * Returns a single result as an id and a name, with no error method.
 */
package cn.ixrelia.creprice.listener.callback;

public interface StringPairCallback {
	void onResult(String id, String name);
}
