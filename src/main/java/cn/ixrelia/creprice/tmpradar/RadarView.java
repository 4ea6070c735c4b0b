/*
 * An ImageView that draws its radar image rotated against the heading, with coordinate dots
 * painted into an offscreen bitmap that rotates with it. Heading changes and new points both
 * arrive as Handler messages, so drawing state changes on the thread that created the view. Dots
 * accumulate across batches until clearCoords recycles the bitmap; the next batch then creates a
 * new bitmap at the view's size. Nothing is drawn in onDraw until setImageResource has set
 * mRadaDrawable.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;
import java.util.List;
import com.ixlezo.entity.CoordsPoint;

public class RadarView extends ImageView {
	private Drawable mRadaDrawable = null;
	/**
	 *  自定义view跟传感器交互，只需要绘制坐标点，然后更新最后的旋转角度即可
	 */
	public float mRotationDegree = 0;
	private ArrayList<CoordsPoint> mSystemRenderCoordsList = new ArrayList<CoordsPoint>();

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarView(Context context) {
		super(context);
	}

	private Canvas mCanvas;
	private Bitmap mBitmap;

	public static final int MSG_TYPE_UPDATE_ORENTATION = 1;
	public static final int MSG_TYPE_START_DRAWING_COORDS = 2;

	/**
	 * 传入需要渲染的坐标点
	 */
	public void invalidateToRenderCoords(ArrayList<CoordsPoint> renderList){
		//渲染的动作在UI线程中进行
		mHandler.obtainMessage(MSG_TYPE_START_DRAWING_COORDS, renderList).sendToTarget();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_TYPE_UPDATE_ORENTATION:
				if(msg.obj == null)
					break;
				Float newRotationDegree = (Float) msg.obj;
				if (newRotationDegree != null &&
						Math.abs(mRotationDegree - newRotationDegree) > 3) {
					mRotationDegree = newRotationDegree;
					postInvalidate();
				}
				break;

			case MSG_TYPE_START_DRAWING_COORDS:
				// The view must already be laid out, because the bitmap is sized to its width and
				// height on the first batch.
				if(msg.obj != null && RadarView.this.getWidth() > 0 && RadarView.this.getHeight() > 0){
					if(mBitmap == null){
						mBitmap = Bitmap.createBitmap(RadarView.this.getWidth(), 
								RadarView.this.getHeight(), Bitmap.Config.ARGB_8888);
						mCanvas = new Canvas(mBitmap);
					}
					
					List<CoordsPoint> resultList = translateToSystemCoords((ArrayList<CoordsPoint>) msg.obj);
					if(resultList != null && resultList.size() > 0){
						// onDraw uses this list only to check whether any dots exist; the dots
						// themselves live in mBitmap.
						mSystemRenderCoordsList.addAll(resultList);
						
						Paint p = new Paint();
						p.setColor(Color.argb(255, 0, 204, 255));
						
						float radius;
						// The view's tag must be a String; the small radar uses a dp_1 dot radius
						// and all other radars use dp_2.
						if ( ( (String)RadarView.this.getTag() ).
								equals(RadarView.this.getContext().getResources()
										.getString(R.string.string_tag_small_radar))) {
							radius = RadarView.this.getContext().getResources()
									.getDimension(R.dimen.dp_1);
						} else {
							radius = RadarView.this.getContext().getResources()
									.getDimension(R.dimen.dp_2);
						}
						
						for(CoordsPoint node : resultList){
							mCanvas.drawCircle(node.x, node.y, radius, p);
						}
						
						postInvalidate();
					}
				}
				
				break;
			}
		}
	};

	public float getRotationDegree() {
		return mRotationDegree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (mRadaDrawable != null) {
			// Headings of 180 and above become negative, so 270 is used as -90 and the canvas
			// turns by 90.
			float degree = mRotationDegree >= 180 ? mRotationDegree - 360 : mRotationDegree;
			canvas.rotate(-degree, getWidth() / 2, getHeight() / 2);
			mRadaDrawable.draw(canvas);

			if(mSystemRenderCoordsList.size() > 0){
				// Drawn after the rotation, so the dots turn together with the radar image.
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
		}

		canvas.restore();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mRadaDrawable = getDrawable();
	}

	public void updateOrientation(float degree) {
		mHandler.obtainMessage(MSG_TYPE_UPDATE_ORENTATION, degree).sendToTarget();
	}
	
	public void clearCoords() {
		if (mSystemRenderCoordsList != null) {
			mSystemRenderCoordsList.clear();
		}

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	private ArrayList<CoordsPoint> translateToSystemCoords(ArrayList<CoordsPoint> preTransList){
		ArrayList<CoordsPoint> afterTransList = null;
		if(preTransList != null){
			// clone copies only the list, so the loop converts the same CoordsPoint objects that
			// the caller passed in.
			afterTransList = (ArrayList<CoordsPoint>) preTransList.clone();
			for(CoordsPoint node:afterTransList)
				node.translateToSystemCoords(RadarView.this.getWidth());
		}
		
		return afterTransList;
	}
}
