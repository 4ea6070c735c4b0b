package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.CoordsPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The radar picture, turned against the device heading, with the estates drawn on it as dots.
 * Points arrive in metres relative to the device (CoordsPoint.translateFrom) and are placed with
 * translateToSystemCoords for the view's width. The radar tagged with R.string.map_standard (the
 * small one on the map panel) draws smaller dots.
 */
public class RadarView extends ImageView {
	private Drawable radarDrawable = null;
	private float rotationDegree = 0;
	private final List<CoordsPoint> points = new ArrayList<CoordsPoint>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarView(Context context) {
		super(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getRotationDegree() {
		return rotationDegree;
	}

	/**
	 * Changes of 3 degrees or less are ignored, to limit redraws.
	 */
	public void updateRotation(float degree) {
		if (Math.abs(rotationDegree - degree) > 3) {
			rotationDegree = degree;
			postInvalidate();
		}
	}

	/**
	 * Adds the points of one page to those already drawn.
	 */
	public void setPoints(final List<CoordsPoint> list) {
		post(new Runnable() {
			@Override
			public void run() {
				points.addAll(list);
				invalidate();
			}
		});
	}

	public void clearCache() {
		points.clear();
		postInvalidate();
	}

	public int getPointCount() {
		return points.size();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		radarDrawable = getDrawable();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radarDrawable == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		float degree = rotationDegree >= 180 ? rotationDegree - 360 : rotationDegree;
		canvas.rotate(-degree, getWidth() / 2f, getHeight() / 2f);
		radarDrawable.setBounds(0, 0, getWidth(), getHeight());
		radarDrawable.draw(canvas);
		boolean small = getResources().getString(R.string.map_standard).equals(getTag());
		float radius = getResources().getDisplayMetrics().density * (small ? 1 : 2);
		paint.setColor(Color.argb(255, 0, 204, 255));
		for (CoordsPoint point : points) {
			CoordsPoint p = new CoordsPoint(point);
			p.translateToSystemCoords(getWidth());
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
		canvas.restore();
	}
}
