package com.manager.lib.toolkit.Graphics.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.manager.widget.AssessGraphViewGroup;

/**
 * captures the content of a view group into a bitmap
 */
public class ViewCapturer {
	protected AssessGraphViewGroup view = null;
	
	public ViewCapturer(AssessGraphViewGroup view) {
		super();
		this.view = view;
	}
	
	public void setView(AssessGraphViewGroup view){
		this.view = view;
	}
	/**
	 * capture the view by drawing it into a buffer bitmap
	 * @param ctx
	 * @return the captured bitmap, or null if there is no view
	 */
	public Bitmap capture(final Context ctx) {
		if (view == null) {
			return null;
		}
		// Use one reference for the whole capture, so a setView call during it cannot switch views
		// between measuring and drawing.
		final AssessGraphViewGroup target = view;
		final int w = target.getWidth();
		final int h = target.getHeight();
		final Bitmap cachedBitmap = onCreateBufferBitmap(target);
		// Before layout the width and height are 0, and Bitmap.createBitmap rejects a zero size,
		// so callers should capture only after layout.
		final Bitmap snap = (cachedBitmap != null) ? cachedBitmap : Bitmap.createBitmap(w, h, getConfig());
		final Canvas c = new Canvas(snap);
		target.draw(c);
		// Runs after drawing, so subclasses receive the filled bitmap.
		onCapture(target, snap);
		return snap;
	}
	
	/**
	 * capture a view's bitmap through its drawing cache
	 * <b>please see View.getDrawingCache() for more detail</b>
	 * @param v
	 * @return bitmap,if failed < null >
	 */
	private Bitmap getViewBitmap(View v){
	        // Clear focus and pressed state so those highlights do not appear in the image.
	        v.clearFocus();
	        v.setPressed(false);
	
	        // draw the view to bitmap
	        final boolean enabled = v.willNotCacheDrawing();
	        v.setWillNotCacheDrawing(false);
	
	        // Reset the drawing cache background color to fully transparent
	        // for the duration of this operation
	        final int color = v.getDrawingCacheBackgroundColor();
	        v.setDrawingCacheBackgroundColor(0);
	
	        // Drop a cache built with the old background so the rebuild uses the transparent one.
	        if (color != 0) {
	            v.destroyDrawingCache();
	        }
	        v.buildDrawingCache();
	        final Bitmap cacheBitmap = v.getDrawingCache();
	        if (cacheBitmap == null) {
	            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
	            return null;
	        }
	
	        // Copy before destroyDrawingCache below, which releases the cache bitmap.
	        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
	
	        // Restore the view
	        v.destroyDrawingCache();
	        v.setWillNotCacheDrawing(enabled);
	        v.setDrawingCacheBackgroundColor(color);
	
	        return bitmap;
	    }
	/**
	 * lets a subclass supply the bitmap the view is drawn into
	 * @return the bitmap to capture into; if <code>null</code>, a bitmap is created with
	 * {@link Bitmap#createBitmap(int, int, Bitmap.Config)} using the view size and <code>getConfig()</code>
	 */
	protected Bitmap onCreateBufferBitmap(final View view){
		return null;
	}
	public int getWidth(){
		return view == null ? 0 : view.getWidth();
	}
	public int getHeight(){
		return view == null ? 0 : view.getHeight();
	}
	public Bitmap.Config getConfig(){
		// RGB_565 keeps no alpha, so areas the view leaves transparent are not transparent in the
		// snapshot.
		return Bitmap.Config.RGB_565;
	}
	protected void onCapture(View view, final Bitmap bmp) {

	}
}
