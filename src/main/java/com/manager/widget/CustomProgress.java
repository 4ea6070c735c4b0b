package com.manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixlezo.util.Constants;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.manager.animation.FrameTicker;

/**
 * Horizontal striped progress bar. It redraws on each tick of a shared FrameTicker while its
 * window is visible.
 */
public class CustomProgress extends View implements FrameTicker.TickListener {

	// Animation.
	// The number of milliseconds to wait in between each draw.
	private int frameDelay;
	/**
	 * One ticker is shared by every instance, so setProgress and setFps on any bar change the
	 * interval for all of them.
	 */
	protected static FrameTicker ticker;

	static{
		if(ticker == null){
			ticker = new FrameTicker(40);
		}
	}
	
	private Paint paint;
	private int shadowColor;
	private int frameColor;

	// Gradients
	private LinearGradient trackGradient;
	private LinearGradient fillGradient;
	private LinearGradient highlightGradient;
	// Gradients parameters
	private int trackStartColor;
	private int trackEndColor;
	private int fillStartColor;
	private int fillEndColor;

	// General shape parameters.
	private int cornerRadius;
	private int padding;
	private int borderWidth;
	private int shadowWidth;
	// Caching for speed.
	private int progressLeft;
	private int progressRight;

	// Stripes parameters.
	// Stripes are diagonal lines of color stripeColor.
	// Stripe width, distance between two stripes, slant and default speed.
	private int stripeWidth;
	private int stripeGap;
	private int stripeOffset;
	// The number of pixels that the stripe is farther to the right
	// than in its previous position. Slant forms a parallelogram.
	private int stripeSlant; 
	private int stripeColor;
	// The number of pixels the stripes move per frame, and the parameters to
	// use it correctly.
	private int stripeSpeed; 
	private int lastStripeOffset;
	private long lastFrameTime;

	// Progress related data.
	private long progress;
	private long maxProgress;

	/**
	 * Initialize the graphical parameters using default values.
	 */
	private void initDefaults(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);

		// Stripe geometry is given in dp and converted to pixels once, at construction.
		stripeWidth = GraphicsToolkit.dipToPix(context, 10.0F);
		stripeSlant = GraphicsToolkit.dipToPix(context, 6.0F);
		stripeGap = GraphicsToolkit.dipToPix(context, 10.0F);
		stripeSpeed = GraphicsToolkit.dipToPix(context, 2.0F);

		frameDelay = 40;
		// A new bar starts full: 100 of 100.
		progress = 100;
		maxProgress = 100;
		// The colors depend on the client the app is built for.
		if(Constants.currentClient == Constants.client.lvdi){
			fillEndColor = fillStartColor = 0xFF78A22F;
			stripeColor = trackEndColor = trackStartColor = 0xFFD7E9B9;
		} else if(Constants.currentClient == Constants.client.jinzheng){
			fillEndColor = fillStartColor = 0xFFB52326;
			stripeColor = trackEndColor = trackStartColor = 0xFFFEA1A3;
		} else {
			fillEndColor = fillStartColor = 0xFF1580C9;
			stripeColor = trackEndColor = trackStartColor = 0xFFCAEAFF;
		}
		frameColor = 0xFFFF9800;
		shadowColor = 0x22FFFFFF;

		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawProgress(canvas);
	}

	/**
	 * Draw the progress bar.
	 * 
	 * This includes shadow, background, the filled part, its animated stripes
	 * and highlight.
	 */
	private void drawProgress(Canvas canvas) {
		// Dynamic data.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// No size yet.
		if(viewWidth == 0 || viewHeight == 0){
			return;
		}

		// Save the canvas state to be restored by the end of this function.
		canvas.save();
		int cornerRadius = this.cornerRadius;

		RectF rect = null;
		Path path = new Path();
		rect = new RectF(0, 0, viewWidth, viewHeight);

		// Gradients are built lazily once the view has a size. After a size change the
		// gradients are rebuilt here.
		updateGradients();

		// Compute the bounds of the filled part and the stripe offset.
		this.advanceStripeOffset();

		// Draw the shadow of the progress bar.
		if(shadowWidth > 0){
			paint.setColor(shadowColor);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}

		paint.setAlpha(255);
		// Draw the background of the progress bar.
		int borderedLeft = 0 + shadowWidth;
		int borderedTop = 0 + shadowWidth ;
		int borderedRight = viewWidth - shadowWidth;
		int borderedBottom = viewHeight - shadowWidth ;

		path.reset();
		rect.set(borderedLeft, borderedTop, borderedRight, borderedBottom);
		paint.setShader(trackGradient);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		paint.setAlpha(255);
		paint.setShader(null);

		// maxProgress of 0 skips the fill entirely. setMaxProgress stores any non-positive maximum
		// as 0.
		if(progress >= 0 && maxProgress > 0){
			// Draw the progress bar itself (immobile part).

			// Initialize the painter.
			path.reset();
			// The left of the clip rect always is at the same position.
			// The right of the clip rect depends on the progress.
			int progressPaddedLeft = borderedLeft + padding;
			int progressPaddedTop = borderedTop  + padding;
			int progressPaddedBottom = borderedBottom - padding;
			// progressPaddedRight is the right edge of the entire progress bar.
			int progressPaddedRight = borderedRight - (padding + borderWidth);
			// Parameters for this part:
			int progressImmobilePaddedLeft = progressLeft ;
			int progressRadius = cornerRadius - padding - shadowWidth;

			// Clip to the part that must be drawn.
			// If we draw the full progress, we don't need to clip at all.
			if(progress < maxProgress){
				// The fill is always drawn at full length and cut at progressRight. A full bar is
				// not clipped, so it keeps its rounded right corners.
				canvas.clipRect(progressPaddedLeft, progressPaddedTop, progressRight, progressPaddedBottom);
			}

			// Draw most of the progress bar: the immobile part.
			rect.set(progressImmobilePaddedLeft, progressPaddedTop + borderWidth , progressPaddedRight, progressPaddedBottom - borderWidth);
			path.addRoundRect(rect, progressRadius, progressRadius, Path.Direction.CW);
			paint.setShader(fillGradient);
			canvas.drawPath(path, paint);

			paint.setAlpha(255);
			paint.setShader(null);

			paint.setAlpha(255);
			
			// Draw the stripes of the progress bar.
			drawStripes(progressPaddedTop, progressPaddedBottom, canvas, paint, path);

			paint.setShader(null);
			paint.setAlpha(255);

			// drawStripes restores the clip it had on entry. The saved state is restored and
			// the progress clip set again before the highlight is drawn.
			if(progress < maxProgress){
				canvas.restore();
				canvas.save();
				canvas.clipRect(progressPaddedLeft, progressPaddedTop, progressRight, progressPaddedBottom);
			}

			paint.setColor(frameColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			// Draw the highlight of the progress bar.
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(highlightGradient);
			canvas.drawPath(path, paint);
			paint.setShader(null);
			if(progress < maxProgress){
				paint.setAlpha(255);
				paint.setColor(frameColor);
				// A partial fill ends with a vertical line in frameColor.
				canvas.drawLine(progressRight, progressPaddedTop + borderWidth, progressRight, progressPaddedBottom - borderWidth, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}

		canvas.restore();
	}

	/**
	 * Draw the stripes in the Canvas, clipped to the given path.
	 */
	private void drawStripes(int top, int bottom, Canvas canvas, Paint paint, Path path) {

		int stripeOffset = this.stripeOffset;		
		int stripeMaxX = progressRight;
		int stripeWidthTot = stripeWidth + stripeGap;

		// Move the first stripe left of the start of the bar so the
		// animation covers the whole bar.
		while(stripeOffset > progressLeft){
			stripeOffset -= stripeWidthTot;
		}

		// We do not paint the stripes outside the progress bar.
		canvas.save();
		canvas.clipPath(path);
		// Initialize the painter.
		Path stripePath = new Path();

		// Each stripe is a parallelogram from the bottom to the top,
		// drawn from left to right.
		for(int stripeX = stripeOffset; stripeX < stripeMaxX; stripeX += stripeWidthTot){
			stripePath.moveTo(stripeX, bottom);
			stripePath.lineTo(stripeX + stripeWidth, bottom);
			stripePath.lineTo(stripeX + stripeWidth + stripeSlant, top);
			stripePath.lineTo(stripeX + stripeSlant, top);
			stripePath.lineTo(stripeX, bottom);
		}
		// Draw the stripes themselves.
		paint.setColor(stripeColor);
		canvas.drawPath(stripePath, paint);

		// Finish.
		canvas.restore();
	}

	/**
	 * Create the gradients that have not been set up yet. This function is
	 * called at each redraw.
	 */
	private void updateGradients() {
		// Retrieve dynamic data.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// No size yet.
		if(viewWidth == 0 || viewHeight == 0){
			return;
		}

		int top = shadowWidth ;
		int bottom = viewHeight - shadowWidth;

		// Gradient of the background of the progress bar.
		if(trackGradient == null){
			trackGradient = new LinearGradient(0, top, 0, bottom, trackStartColor, trackEndColor, Shader.TileMode.CLAMP);
		}

		// Gradient of the filled part of the progress bar.

		top += padding;
		bottom -= padding;

		if(fillGradient == null){
			fillGradient = new LinearGradient(0, top, 0, bottom, fillStartColor, fillEndColor, Shader.TileMode.CLAMP);
		}

		if(highlightGradient == null){
			// The highlight covers the upper half of the fill. It fades from translucent white to
			// fully transparent.
			highlightGradient = new LinearGradient(0, top + borderWidth, 0, top + borderWidth + ((bottom - top) >> 1), 0x77ffffff,
					0x00ffffff, Shader.TileMode.CLAMP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Reset the gradients
		resetGradients();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Set the track, fill and highlight gradients to null, enforcing them to be
	 * recomputed next time.
	 */
	private void resetGradients() {
		trackGradient = null;
		fillGradient = null;
		highlightGradient = null;
	}

	/**
	 * Use the previous offset, time and speed to decide on the new offset for
	 * the stripe.
	 */
	private void advanceStripeOffset() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// No size yet.
		if(viewWidth == 0 || viewHeight == 0){
			return;
		}

		// Retrieve dynamic data.
		long currTime = System.currentTimeMillis();
		long deltaTime = currTime - this.lastFrameTime;

		// Update the cache.
		progressLeft = shadowWidth + padding + borderWidth;
		// Careful, now different parameter than above!
		// progressPaddedRight is the width entirely available to draw progress.
		int progressPaddedRight = viewWidth- (shadowWidth << 1) - (padding << 1) - (borderWidth << 1);

		if (progress == 0 || maxProgress == 0) {
			progressRight = 0;
		} else {
			// Example: 228 px available at 30 of 120 gives 57 px, so progressRight = progressLeft
			// + 57.
			progressRight = progressLeft + (int)(progressPaddedRight * ((progress *1.0f / maxProgress)));
		}
		// Update the offset.
		// The offset is the delta + previous offset.
		// We take care to limit it so it does not exceed the bar width.
		float speed = stripeSpeed;

		// The offset grows by stripeSpeed for each frameDelay elapsed since lastFrameTime.
		// Example: 4 px per 40 ms over 100 ms gives 10 px. The base point only moves when the
		// offset wraps below.
		stripeOffset = lastStripeOffset + (int)(speed * (deltaTime*1.0f / this.frameDelay));
		if(stripeOffset > progressRight){
			// Limit the animation:
			// Do not draw further than the width of the progress bar.
			int progressSize = progressRight - progressLeft;
			// An empty bar has no room to wrap the offset in.
			stripeOffset = progressSize != 0 ? (stripeOffset - progressRight) % progressSize : 0;
			// Register this limit as a starting point.
			this.lastStripeOffset = stripeOffset;
			this.lastFrameTime = currTime;
		}
	}

	public CustomProgress(Context context) {
		super(context);
		this.initDefaults(context);
	}

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDefaults(context);
	}

	public CustomProgress(Context context, AttributeSet attrs, int style) {
		// The platform horizontal progress bar style attribute is always passed as the default
		// style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		this.initDefaults(context);
	}

	// This will force a value to be between 0 and maxProgress.
	public void setProgress(long progress) {
		// Clamps into 0..maxProgress, so a later fraction never exceeds 1.
		if(progress < 0){
			this.progress = 0;
		} else if(progress > maxProgress){
			this.progress = maxProgress;
		} else {
			this.progress = progress;
		}
		ticker.setInterval(frameDelay);
	}

	public void setMaxProgress(long maxProgress) {
		// A non-positive maximum is stored as 0. The check below then also forces progress to 0.
		if(maxProgress <= 0){
			this.maxProgress = 0;
		} else {
			this.maxProgress = maxProgress;
		}
		if(progress > this.maxProgress) {
			this.progress = this.maxProgress;
		}
	}

	public long getProgress() {
		return progress;
	}

	public long getMaxProgress() {
		return maxProgress;
	}

	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
	}
	
	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}
	
	public void setShadowWidth(int shadowWidth) {
		// Takes dp and stores pixels.
		this.shadowWidth = GraphicsToolkit.dipToPix(getContext(), shadowWidth);
	}
	
	private void setTileLineColor(int stripeColor) {
		this.stripeColor = stripeColor;
	}
	
	/**
	 * Delay in ms. 0 or negative falls back to 40. Above 60 fps it is capped at 16 (integer
	 * 1000/60). Otherwise it rounds down, e.g. 30 fps gives 33.
	 */
	public void setFps(int fps) {
		if(fps <= 0){
			frameDelay = 40;
		} else if(fps > 60){
			frameDelay = 1000 / 60;
		} else {
			frameDelay = (int)(1000f / fps);
		}
		ticker.setInterval(frameDelay);

		// Rebases the animation at the current offset and time, so the new delay does not make the
		// stripes jump.
		lastStripeOffset = stripeOffset;
		lastFrameTime = System.currentTimeMillis();
	}
	
	public void startTicking(){
		ticker.addListener(this);
	}
	
	public void stopTicking(){
		ticker.removeListener(this);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Ticking only runs while the window is visible, which also unregisters hidden bars from
		// the shared ticker.
		if(visibility == View.VISIBLE){
			startTicking();
		} else {
			stopTicking();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		stopTicking();
		super.finalize();
	}

	@Override
	public void onTick() {
		// postInvalidate works from any thread, so the redraw does not depend on the ticker's
		// calling thread.
		postInvalidate();
	}

}
