/*
 * Gives list loaders a protected LoadListener that receives each result and a completion signal.
 */
package cn.ixrelia.creprice.radar;

public abstract class BaseListLoader {

	public static abstract interface LoadListener {

		public abstract void onResult(int something, Object object);

		public abstract void onLoadFinished();
	}

	protected LoadListener listener;

}
