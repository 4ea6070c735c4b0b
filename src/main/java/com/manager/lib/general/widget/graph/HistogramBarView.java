/*
 * Draws a bar histogram of FytResultBar items, with a line or filled curve in place of or on top
 * of the bars, over an X-axis strip of tick marks and labels. setDataSource keeps a clone in
 * dataCopy, and onDataChanged pads that clone with zero-height blank bars at each end.
 * measureContent sets graphRect, the bar slot width and the axis scale, then starts a
 * BarComputeThread that computes curve points off the UI thread and asks refreshHandler to redraw.
 * drawContent draws the axes and then the body according to graphMode, and a quick second tap
 * inside the graph cycles the mode when toggling is enabled. leadingBlankCount and
 * trailingBlankCount tie dataCopy indices to dataSource indices throughout.
 */
package com.manager.lib.general.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixlezo.util.Constants;
import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.Data.graph.FytResultBarItem;
import com.manager.lib.general.widget.GraphItemView;
import com.manager.lib.toolkit.Graphics.ShaderFactory;
import com.manager.lib.toolkit.Graphics.BackgroundDrawer;
import com.manager.lib.toolkit.Graphics.Point;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.manager.lib.toolkit.Math.CurveFitting;
import com.manager.lib.toolkit.Math.MathToolkit;

import java.util.Vector;

public class HistogramBarView extends GraphItemView {

	private int graduColor;
	/**
	 * The latest background point computation, or null once it has finished. While it is non-null,
	 * drawCurveOrStatus shows a status message instead of the curve.
	 */
	private volatile BarComputeThread computeThread;

	/**
	 * BarOnly draws framed bars, Graph draws a filled curve, and BarAndGraph draws unframed bars
	 * with the curve line over them.
	 */
	public enum EGraphMode {
		BarOnly, Graph, BarAndGraph
	}

	public void setGraduColor(int graduColor) {
		this.graduColor = graduColor;
		invalidateIfVisible();
	}

	private GestureDetector gestureDetector = null;

	/**
	 * 设置默认画的柱形个数
	 * 
	 * @param defaultBarCount
	 *            不小于零
	 */
	public void setDefaultBarCount(int defaultBarCount) {
		// Zero is accepted; getBarCount then falls back to the item count alone.
		if (defaultBarCount < 0) {
			throw new IllegalArgumentException(
					"can not set default bar count, param must bigger than zero!");
		}
		this.defaultBarCount = defaultBarCount;
		this.requestLayout();
	}

	/**
	 * 获取当前默认每页Bar的个数
	 */
	public int getDefaultBarCount() {
		return defaultBarCount;
	}

	public int getBarWidth() {
		return barSlotWidth;
	}

	/**
	 * 设置点击时切换Bar与Graph
	 * 
	 * @param toggleEnabled
	 *            true开启， false 关闭
	 */
	public void setToggleEnabled(boolean toggleEnabled) {
		this.toggleEnabled = toggleEnabled;
	}

	/**
	 * 设置Graph显示类型，为null时使用BarOnly
	 */
	public void setGraphMode(EGraphMode graphMode) {
		if (graphMode == null) {
			this.graphMode = EGraphMode.BarOnly;
		} else {
			this.graphMode = graphMode;
		}

		postInvalidate();
	}

	/**
	 * 将X轴数值转换为像素坐标
	 */
	public float pixelToXValue(float pixel) {
		// Despite its name, this maps an axis value to a pixel. Example: origin pixel 40, origin
		// value 0, step value 10 and step pixels 30 give 40 + (25 - 0) / 10 * 30 = 115 for the
		// value 25. Before a scale exists the step is 0, and the truncated origin pixel is
		// returned.
		final float xstepvalue = getXAxisBaseValuePerBlock();
		if (xstepvalue <= 0) {
			return (int) xOriginPixel;
		} else {
			return (xOriginPixel + (((pixel - xOriginValue)) / xstepvalue)
					* xStepPixels);
		}
	}

	/**
	 * 获得图形底部位置
	 * 
	 * @param includeAxis
	 *            是否包含X轴刻度线
	 */
	public int getGraphBottom(boolean includeAxis) {
		// contentBottom is graphRect.bottom plus tickLength, so excluding the axis gives the bar
		// baseline.
		return  includeAxis ? contentBottom : contentBottom - tickLength;
	}

	/**
	 * 设置X 轴文字显示的角度
	 * 
	 * @param rotation
	 *            旋转角度范围在[0,180]，单位：度
	 */
	public void setXAxisTextRotation(int rotation) {
		if (rotation < 0 || rotation > 180) {
			throw new IllegalArgumentException(
					"can not set rotation to x axis text, "
							+ "the value must between 0 and 180, but given value is "
							+ rotation);
		}

		xAxisRotation = rotation;
		requestLayout();
	}

	/**
	 * 设置坐标轴的文字颜色
	 */
	public void setAxisTextColor(int axisTextColor) {
		this.axisTextColor = axisTextColor;
		invalidateIfVisible();
	}

	/**
	 * 设置是否预留Y轴文字区域并绘制覆盖层
	 */
	public void setCentered(boolean centered) {
		// Returning early on an unchanged value avoids a needless relayout. The flag reserves
		// Y-label space on the left in measureContent and turns on drawOverlay.
		if (centerMessage == centered) {
			return;
		} else {
			centerMessage = centered;
			this.requestLayout();
		}
	}

	/**
	 * 设置Bar图形背景
	 * 
	 * @param background
	 *            不可为null
	 */
	public void setBarBackground(BackgroundDrawer background) {
		if (background == null) {
			throw new NullPointerException(
					"can not set Bar Background ,param is null!");
		}

		this.barBackground = background;
		invalidateIfVisible();
	}

	/**
	 * 设置边界颜色
	 */
	public void setFrameColor(int frameColor) {
		this.frameColor = frameColor;
		invalidateIfVisible();
	}

	/**
	 * 绑定数据
	 */
	@Override
	public void setDataSource(Object newDataSource) {
        // The blank counts belong to the previous data and are recounted by onDataChanged, which
        // pads only dataCopy.
        leadingBlankCount = 0;
        trailingBlankCount = 0;
        FytResultBar src = (FytResultBar)newDataSource;
		if (src != null) {
			// Working on a clone lets onDataChanged insert blank items without changing the
			// caller's object.
			this.dataCopy =  src.clone();
		} else {
			this.dataCopy = null;
		}
		super.setDataSource(src);
	}

	/**
	 * 获得绑定的数据
	 */
	public FytResultBar getDataCopy() {
		return dataCopy;
	}
	
	/**
	 * 数据改变时调用
	 */
	@Override
	protected void onDataChanged() {

		FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null) {
			return;
		}
		final Vector<FytResultBarItem> items = src.items;
		final int length = items.size();
		if (length == 0) {
			return;
		}

		// 调整数据使其在Bar显示时两端的bar都正常显示并在可视范围之内
		FytResultBarItem item1, item2;
		final FytResultBarItem firstItem = items.elementAt(0);
		final float basevalue = getXAxisValueStep();

		// A single item gets no padding. Otherwise a blank bar goes before a non-zero first bar
		// and after a non-zero last bar, so both end bars show fully inside the slots.
		if (length > 1) {
			if (firstItem.y1 != 0) {
				item2 = new FytResultBarItem();
				item2.tag = firstItem.tag;
				// The blank sits one step outside the data. With x = 10, 20, 30 the step is 10, so
				// the blanks get x = 0 and x = 40. With a zero step the blank gets -1, which
				// drawBarLabels skips.
				item2.x = basevalue != 0 ? firstItem.x - basevalue : -1;
				item2.y1 = 0;
				leadingBlankCount = 1;
				dataCopy.items.insertElementAt(item2, 0);
			}

			item1 = items.lastElement();
			if (item1.y1 != 0) {
				item2 = new FytResultBarItem();
				item2.tag = item1.tag;
				item2.x = basevalue != 0 ? item1.x + basevalue : -1;
				item2.y1 = 0;
				trailingBlankCount = 1;
				dataCopy.items.add(item2);
			}
		}
	}

	/**
	 * 获得X 轴上最小值item
	 */
	public FytResultBarItem getMinXItem() {
		return getItemAt(0);
	}
	
	/**
	 * 获得X 轴上最大值item
	 */
	public FytResultBarItem getMaxXItem() {
		FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null || src.items.isEmpty()) {
			return null;
		}

		return src.items.lastElement();
	}
	/**
	 * 获得指定索引的item
	 */
	public FytResultBarItem getItemAt(int index) {
		FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null || src.items.isEmpty()) {
			return null;
		}
		if (index < 0 || index >= src.items.size()) {
			return null;
		}

		return src.items.elementAt(index);
	}

	/**
	 * 获取指定点集位置坐标
	 * 
	 * @return int[] {x, y}
	 */
	public int[] getBarPoint(int group, int pos) {

		// 输入参数合法性判断
		if (this.dataCopy == null || this.dataCopy.items.isEmpty()) {
			return null;
		}
		// group is an index into dataSource, which has no blanks, while the position is computed
		// in dataCopy slots.
		final FytResultBarItem item = getItemAt(group);
		if (item == null) {
			return null;
		}

		int[] points = new int[] { 0, 0 };

		// Left edge of slot leadingBlankCount + group + pos - 1. Example: left 50, slot 40, one
		// leading blank, group 2 and pos 1 give 50 + 40 * 3 = 170.
		points[0] = graphRect.left
				+ barSlotWidth
				* (leadingBlankCount + group + pos
						- 1);

		// y1 is read as a percentage of the graph height, so y1 = 50 lands halfway up graphRect.
		points[1] = (int) (graphRect.bottom - (item.y1 / 100f * (graphRect.bottom - graphRect.top)));
		return points;

	}

	public float getXAxisValueStep() {
		FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null) {
			return 0;
		}
		final int count = src.items.size();

		// The step is the gap between the first two x values, so items are assumed evenly spaced.
		// One item uses its own x as the step, and no items use 10.
		return count == 0 ? 10 : (count == 1 ? src.items.elementAt(0).x
				: (src.items.elementAt(1).x - src.items.elementAt(0).x));
	}

	/** 存放Graph数据 */
	protected FytResultBar dataCopy;

	/** extra padding in pixels of top of graph */
	protected int topPadding;
	/** Size of the status message text */
	protected float messageTextSize;

	/** whether the Y axis text area is reserved */
	protected boolean centerMessage;

	/** Color of the bar frame and curve line */
	protected int frameColor = -1434934737;

	/** The padding between bars */
	protected int barPadding;
	/** Paint for the bar frame and curve line */
	protected Paint framePaint = new Paint();
	/** Width of the bar frame */
	protected int frameStrokeWidth;
	/** 内容区域左边界与底边界 */
	private int contentLeft = 0;
	/**
	 * Bottom of the tick band, equal to graphRect.bottom + tickLength. It bounds tap hits and the
	 * tick lines.
	 */
	private int contentBottom = 0;

	/** X轴刻度带背景 */
	protected BackgroundDrawer backgroundFill;
	/** The style for the bar itself */
	protected BackgroundDrawer barBackground;
	/** X 轴文字旋转角度 */
	private int xAxisRotation = 45;

	/**
	 * Bar area set in measureContent. Its width covers only the dataCopy slots, not the whole
	 * content width.
	 */
	private Rect graphRect = new Rect();


	private int defaultBarCount = 10;
	
	/**
	 * 开头空Bar的数量
	 */
	private int leadingBlankCount = 0;
	
	/**
	 * 最后空Bar的数量
	 */
	private int trailingBlankCount = 0;

	/**
	 * When false, toggleGraphMode does nothing, so taps never change the mode.
	 */
	private boolean toggleEnabled = false;

	/** X轴像素步长 */
	private float xStepPixels = 0;
	/** X轴数值步长 */
	private float xStepValue = 0;
	/** X轴原点像素值 */
	private float xOriginPixel = 0;
	/** X轴原点数据值 */
	private float xOriginValue = 0;
	/**
	 * 采集的点列表
	 */
	private Vector<Point> pointList;

	/** Filled path drawn beneath the line */
	private Path fillPath = new Path();

	/** 画线路径 */
	private Path linePath = new Path();
	/**
	 * 首次绘制时切换为仅Bar模式
	 */
	private boolean firstDraw = true;
	/**
	 * 画图类型
	 */
	private EGraphMode graphMode = EGraphMode.Graph;

	/**
	 * Copies of the last up and down events, kept to decide whether the next down completes a
	 * quick second tap.
	 */
	private MotionEvent upEvent;
	private MotionEvent downEvent;

	View.OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (upEvent != null && downEvent != null) {
					// A down counts only if it follows the previous up closely in time and place
					// (see isTap), which makes a two-tap gesture.
					if (isTap(downEvent, upEvent, event)) {

						float x = event.getX();
						float y = event.getY();

						int r = getWidth()
								+ getPaddingRight()
								- getContentMargin()[2];

						// Only taps inside the graph content, left of the right margin and above
						// the tick band, toggle the mode.
						if (x > contentLeft && x < r && y < contentBottom
								&& x >= graphRect.top) {
							toggleGraphMode();
						}
					}
				}
				// obtain copies the event because the framework reuses MotionEvent objects after
				// dispatch.
				downEvent = MotionEvent.obtain(event);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				upEvent = MotionEvent.obtain(event);
				return true;
			}
			// Every event is consumed, so View.onTouchEvent is never reached through this
			// listener.
			return true;
		}
	};

	/**
	 * Handler that invalidates the view when the compute thread completes
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A Handler made without a Looper is bound to the thread that built the view, so
				// this redraw request runs there rather than on the compute thread.
				postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Context context;
	private int axisStrokeWidth;
	protected int labelGap;
	protected float axisTextSize; // 轴线字体大小
	protected int yLabelGap;
	protected int tickLength; // X轴刻度线长度
	protected int axisTextColor = -6963739;
	protected int barSlotWidth;

	protected int yAxisOffset;
	protected int shadowColor;
	protected int shadowRadius;
	protected int shadowDx;
	protected int shadowDy;



	@Override
	protected void applyDefaults(Context context) {
		// Sizes are given in dp and converted to pixels so they scale with screen density.
		frameStrokeWidth = GraphicsToolkit.dipToPix(context, 2);

		axisTextSize = GraphicsToolkit.dipToPix(context, 15);
		messageTextSize = GraphicsToolkit.dipToPix(context, 18);
		labelGap = GraphicsToolkit.dipToPix(context, 10);
		yLabelGap = labelGap;
		tickLength = GraphicsToolkit.dipToPix(context, 4);
		yAxisOffset = 0;

		barBackground = new BackgroundDrawer();
		barBackground.grandientDirection = ShaderFactory.ELinearDirection.TOP_TO_BOTTOM;
        // The bar gradient has three stops at 0, 0.5 and 1, and its colours depend on
        // Constants.currentClient.
        if (Constants.currentClient == Constants.client.lvdi){
            barBackground.grandientColor = new int[] { -8871377, -2005360081,
                    1148756527 };
        }else if (Constants.currentClient == Constants.client.jinzheng){
            barBackground.grandientColor = new int[] { -2778037, -1999266741,
                    1154849867 };
        }else{
            barBackground.grandientColor = new int[] { -14246693, -2010735397,
                    1143381211 };
        }
		barBackground.grandientPosition = new float[] { 0, .5f, 1 };

		backgroundFill = new BackgroundDrawer();
		backgroundFill.grandientDirection = ShaderFactory.ELinearDirection.LEFT_TO_RIGHT;
		// The axis band fades to transparent near both ends, set by the 0.02 and 0.98 stops.
		backgroundFill.grandientColor = new int[] { 0x00CCCCCC, 0xFFCCCCCC, 0xFFCCCCCC, 0x00CCCCCC };
		backgroundFill.grandientPosition = new float[] { 0.02f, 0.4f, 0.8f, 0.98f };

		barPadding = GraphicsToolkit.dipToPix(context, 5);
		topPadding = GraphicsToolkit.dipToPix(context, 70);

		axisStrokeWidth = GraphicsToolkit.dipToPix(context, 1);
		graduColor = 0x22FFFFFF;
	}

	private void initView() {
        // The frame and curve colour is picked per client here, replacing the field initializer.
        if (Constants.currentClient == Constants.client.lvdi){
            frameColor = -1434934737;
        }else if(Constants.currentClient == Constants.client.jinzheng){
            frameColor = -1428841397;
        }else {
            frameColor = -1441431351;
        }
		gestureDetector = new GestureDetector(getContext(),	new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return super.onDoubleTapEvent(e);
			}
			
		});
		// All touch handling goes through this listener, and onTouchEvent returns false.
		setOnTouchListener(touchListener);
	}

	public HistogramBarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public HistogramBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public HistogramBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@Override
	protected void drawContent(Canvas canvas, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {

		// drawOverlay does nothing here, so centered mode only reserves space unless a subclass
		// draws into it.
		if (centerMessage)
			drawOverlay(canvas, paddingLeft, paddingTop, paddingRight,
					paddingBottom);

		// contentBottom - tickLength is the graph baseline, so the axis band is drawn directly
		// below the bars.
		drawAxes(canvas, paddingLeft, contentBottom - tickLength, paddingRight, paddingBottom);
				
		drawBody(canvas, graphRect.left, graphRect.top, graphRect.right,graphRect.bottom);
		
   		// The first frame is drawn with the initial Graph mode, and every later frame starts in
   		// BarOnly. A setGraphMode call made before the first draw is overridden here.
   		if (firstDraw) {
			setGraphMode(EGraphMode.BarOnly);
			firstDraw = false;
		}
	}

	/**
	 * 绘制覆盖层，默认不绘制
	 */
	protected void drawOverlay(Canvas canvas, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
	}

	protected int getYAxisTextWith() {
		return 0;
	}

	/*
	 * 计算内容块大小 及视图View对象的尺寸大小
	 */
	@Override
	protected int[] measureContent(int width, int widthMeasureSpec,
			int heightMeasureSpec, int width_size, int width_mode,
			int heightSize) {
        // Small data sets get a fixed 45 dp for margin index 0, which supplies both the top and
        // left offsets below.
        if (dataCopy != null && dataCopy.items.size() < 8){
            this.contentMargin[0] = GraphicsToolkit.dipToPix(context, 45);
        }
		final int[] margins = getContentMargin();
		// Without data, only the width is reported and the height is 0.
		int[] dims = new int[] { width - margins[1] - margins[2], 0 }; // 默认矩形尺寸w
																		// x
																		// h
		FytResultBar src = (FytResultBar) this.dataSource; // 获取数据

		if (src == null || src.items.isEmpty()) {
			return dims;
		}

		final int[] range = getContentMargin();

		// 获取标题区域边界
		int[] ypts = computeTitleBounds(true);

		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int top = range[0] + ypts[3];

		int left = paddingLeft + range[0];
		final int right = width - paddingRight - range[2];

		if (centerMessage) {
			// The left side is shifted past the Y-label area, which getYAxisTextWith reports as 0
			// here.
			left = left + getYAxisTextWith() + yLabelGap + yAxisOffset;
		}
		final int w = right - left;
		final int defaultHeight = getDefaultHeight(src, w, width);
		// Slots are sized for at least defaultBarCount bars, so few bars stay narrow. Example: w =
		// 400 with 5 items and the default 10 gives 40 px slots and a 200 px graphRect.
		barSlotWidth = w / getBarCount();
		final int contentWidth = barSlotWidth * dataCopy.items.size();

		graphRect.left = left;
		graphRect.right = left + contentWidth;

		graphRect.top = top + topPadding;
		graphRect.bottom = graphRect.top + defaultHeight;
		contentLeft = left;
		contentBottom = graphRect.bottom + tickLength;

		// Must run before getXAxisTextHeight below, which measures the label text for the
		// xStepValue set here.
		computeScale(left, right);
		
		dims[1] = graphRect.height() + topPadding + tickLength + labelGap
				+ getXAxisTextHeight();

		// cancel only clears the running flag, and the old thread keeps running. Replacing
		// computeThread is what stops that thread from publishing its points.
		if (computeThread != null) {
			computeThread.cancel();
			computeThread = null;
		}

		// Nulling the paths makes drawCurveOrStatus rebuild them from the new points. It draws
		// only the status message until the thread ends.
		linePath = null;
		fillPath = null;
		computeThread = new BarComputeThread(contentLeft, top, right, graphRect.bottom);
		computeThread.start();

		return dims;
	}
	
	private void computePoints(int paddingLeft, int top, int paddingRight,
			int paddingBottom) {
		// Each run fills its own list, and only the latest run publishes: a run that a later
		// measure replaced may still be going, and must not add to or swap the points drawn.
		CurveFitting pathBuilder = new CurveFitting();
		// Only the thread still referenced as computeThread may clear or publish pointList. A
		// replaced run finishes silently.
		if (Thread.currentThread() == computeThread)
			pointList = null;
		FytResultBar src = (FytResultBar) this.dataSource; // 获取数据

		if (src == null || src.items.isEmpty()) {
			return;
		}

		if (barBackground == null) {
			return;
		}
		
		// Points come from dataCopy, so the blank end bars add zero-height points and the curve
		// drops to the baseline at both ends.
		final Vector<FytResultBarItem> items = dataCopy.items;

		final int upHeight = graphRect.height();
		int upBarX = graphRect.left;
		// Points sit at slot centers. Example: left 50 and slot 40 put the first point at x = 70.
		final int mid = barSlotWidth >> 1;

		int x, upBarY;
		int beilv;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(frameStrokeWidth);
		framePaint.setColor(frameColor);
		for (FytResultBarItem item : items) {
			// Same height rule as drawBars: a 180 px graph and y1 = 25 give 45 px, and anything
			// under 2 px is raised to 2 so zero values stay visible.
			beilv = (int) (upHeight * (item.y1 / 100f));
			if (beilv < 2) {
				beilv = 2;
			}
			x = upBarX + mid;
			upBarY = graphRect.bottom - beilv;
			pathBuilder.addPoint(x, upBarY);

			upBarX += barSlotWidth;
		}
		if (Thread.currentThread() == computeThread)
			pointList = pathBuilder.getPoints();
	}

	private void buildPaths() {
		boolean isFirst = true;

		if (linePath == null) {
			linePath = new Path();
		} else {
			linePath.reset();
		}

		if (fillPath == null) {
			fillPath = new Path();
		} else {
			fillPath.reset();
		}

		// pointList must be non-empty here; drawCurveOrStatus checks this before calling.
		for (Point p : pointList) {
			if (isFirst) {
				fillPath.moveTo(p.x, p.y);
				linePath.moveTo(p.x, p.y);
				isFirst = false;
			} else {
				fillPath.lineTo(p.x, p.y);
				linePath.lineTo(p.x, p.y);
			}
		}

		// Drops from the last point to the baseline and back to the first point, so the closed
		// fill covers the area under the line.
		fillPath.lineTo(pointList.lastElement().x, graphRect.bottom);

		fillPath.lineTo(pointList.firstElement().x, graphRect.bottom);
		fillPath.close();
	}


	/**
	 * 计算X轴间隙值、像素值
	 * 
	 * 目的是能适应各种X轴数值,X轴最多只显示12段间隙线,间隔为0.1,0.2,0.5
	 * 10倍递增
	 * 
	 * @param xLeft  内容区域左侧的X轴像素值
	 * @param xRight 包含X轴文字区域的右侧X轴像素值
	 */
	private void computeScale(int xLeft, int xRight) {

		// The first real item, after any leading blank, anchors the axis values.
		FytResultBarItem item = dataCopy.items.elementAt(leadingBlankCount);
		float xStep = getXAxisValueStep();
		// Example: step 10 with 40 px slots gives 0.25 value per pixel.
		final float valuePerPixel = xStep / (float) barSlotWidth;
		int x0 = graphRect.left + leadingBlankCount * barSlotWidth;
		final float valueWidth = (xRight - xLeft) * valuePerPixel;
		float calcweight = (x0 - xLeft) * valuePerPixel;
		// The calcweight terms cancel, so this is the value span across xRight - xLeft, truncated.
		int rightscalevalue = (int) (calcweight + valueWidth - calcweight);
		int j = 0;
		// Tries steps 0.1, 0.2, 0.5, 1, 2, 5, 10 and so on until the span holds at most 12 steps.
		// Example: a span of 100 rejects 5 (20 steps) and takes 10 (10 steps).
		while (true) {
			float[] weight = new float[] { 0.1f, 0.2f, 0.5f };
			xStep = (float) (weight[j % 3] * Math.pow(10, j / 3));
			if (rightscalevalue / xStep <= 12) {
				break;
			}

			j++;
		}

		xStepValue = xStep;
		// Example: step 10 at 0.25 value per pixel gives 40 px between ticks.
		xStepPixels = (xStep / valuePerPixel);

		// Rounds the first x up to an integer and then down to a multiple of the step. Example: 23
		// becomes 20.
		float minvalue = (float) (int) Math.ceil(item.x);
		float scale3 = (float) (int) (minvalue - minvalue % xStep);
		// Places that rounded value on screen. Example: x0 = 90 and 20 - 23 = -3 value units give
		// 90 - 12 = 78.
		xOriginPixel = x0 + ((scale3 - item.x) / valuePerPixel);
		if (xOriginPixel < xLeft) {
			xOriginPixel += xStepPixels;
		} else {
			// 再次校正X轴原点像素值
			int stepCount = (int) ((xOriginPixel - xLeft) / xStepPixels);
			// Moves the origin left by whole steps so it is the first tick at or right of xLeft.
			// Example: 78 with xLeft = 50 and 40 px steps stays at 78.
			if (stepCount != 0) {
				xOriginPixel -= stepCount * xStepPixels;
			}
		}

		// Both branches compute the value at the origin pixel. Example: 23 - (90 - 78) * 0.25 =
		// 20.
		if (x0 > xOriginPixel) {
			xOriginValue = (item.x - (x0 - xOriginPixel)
					* valuePerPixel);// 可能为负值
		} else {
			xOriginValue = item.x - (x0 - xOriginPixel) * valuePerPixel;// 可能为负值
		}
		// Negative origin values are clamped to 0 and the origin pixel is moved by xOriginValue /
		// xStepPixels.
		if (xOriginValue < 0) {
			xOriginPixel -= xOriginValue / xStepPixels;
			xOriginValue = 0;
		}
	}

	/**
	 * 获取Bar显示的个数，如果数据集个数大于设定值则显示数据集个数
	 * 
	 * @return Bar 个数
	 */
	protected int getBarCount() {
		if (dataCopy == null) {
			return defaultBarCount;
		}

		// The blank bars count here, so padding can push the count past defaultBarCount.
		return Math.max(dataCopy.items.size(), defaultBarCount);
	}

	/**
	 * 获取X 轴上最小值
	 */
	public float getMinXValue() {

		int minIndex = getMinXIndex();
		if (minIndex < 0)
			return 0f;
		FytResultBar la = (FytResultBar) this.dataSource;
		return la.items.elementAt(minIndex).x;
	}

	/**
	 * 获取X轴上最大值索引
	 */
	public int getMaxXindex() {

		final FytResultBar src = (FytResultBar) dataSource;
		if (src == null || src.items.isEmpty()) {
			return -1;
		}

		// Returns the same result as getMaxXIndex. Items are treated as sorted by x, so the last
		// index is the maximum.
		return src.items.size() - 1;
	}

	/**
	 * 获取X轴上最大值
	 */
	public float getMaxXValue() {
		int maxIndex = getMaxXIndex();

		if (maxIndex < 0) {
			return 0;
		}

		FytResultBar list = (FytResultBar) dataSource;

		return list.items.elementAt(maxIndex).x;
	}

	/**
	 * 获取X轴上最大值索引
	 */
	public int getMaxXIndex() {
		final FytResultBar src = (FytResultBar) dataSource;
		if (src == null || src.items.isEmpty()) {
			return -1;
		}

		return src.items.size() - 1;
	}
	
	/**
	 * 获取X轴上最小值索引
	 */
	public int getMinXIndex() {
		
		final FytResultBar src = (FytResultBar) dataSource;
		if (src == null || src.items.isEmpty()) {
			return -1;
		}

		return 0;
	}
	/**
	 * 获取缺省的图形区域高度
	 */
	protected int getDefaultHeight(FytResultBar src, int w, int width) {
		// A fixed 180 dp, whatever the data or widths passed in.
		return GraphicsToolkit.dipToPix(getContext(), 180);
	}

	/**
	 * 获取X轴文字所占高度，考虑文字旋转角度
	 */
	protected int getXAxisTextHeight() {
		TextPaint paint = new TextPaint();
		paint.setTextSize(axisTextSize);
		final int textWidth = GraphicsToolkit.getTextWidth(paint,
				Integer.toString((int) xStepValue) + "") + 1;
		final int textHeight = GraphicsToolkit.getTextHeight(paint);
		// For angles other than 0 and 180, the height of the rotated label box is used. The box is
		// sized from the step label text plus one pixel.
		if (xAxisRotation != 0 && xAxisRotation != 180) {
			return MathToolkit.getRotatedSize(textWidth, textHeight, xAxisRotation, false)[1];
		}
		return textHeight;
	}

	public float getXAxisBaseValuePerBlock() {// 基本值(数据，标签间隔)
		return xStepValue;
	}

	protected void drawAxes(Canvas canvas, int xleft, int ytop, int xright,
			int ybottom) {

		final int tickBottom = ytop + tickLength;
		textPaint.reset();
		textPaint.setAntiAlias(true);

		if (backgroundFill != null) {
			// Paints a band of tickLength height across the full view width, just under the graph.
			backgroundFill.applyPaintProperty(textPaint, 0, ytop, getWidth(), tickBottom);

			canvas.drawRect(0, ytop, getWidth(), tickBottom, textPaint);
		}
		textPaint.reset();

		ytop = tickBottom + labelGap;
		// BarOnly labels each slot edge with its item's x. The other modes label evenly spaced
		// scale values from computeScale.
		if(graphMode == EGraphMode.BarOnly || graphMode == null){
			drawBarLabels(canvas, graphRect.left, ytop, graphRect.left);
		}else{
			drawValueLabels(canvas, xleft, ytop, xright);
		}
		
	}

	/**
	 * 按Bar位置绘制X轴上的文字
	 */
	protected void drawBarLabels(Canvas canvas, int padLeft, int padTop, int maxX) {

		if (dataCopy == null || dataCopy.items.isEmpty()) {
			return;
		}

		textPaint.setTextSize(axisTextSize);
		textPaint.setColor(axisTextColor);
		textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStrokeWidth(axisStrokeWidth);
		
		final Vector<FytResultBarItem> items = dataCopy.items;
		final int yoffset = GraphicsToolkit.getTextHeight(textPaint);
		final int bottom = GraphicsToolkit.getTextYPosition(textPaint, padTop + yoffset);
		final int y = bottom - yoffset;
		// The bound is inclusive, so the slot at size - trailingBlankCount is labelled too.
		// Example: 3 real items plus two blanks give size 5 and labels at indices 1 to 4, the last
		// at the right edge of the final real bar.
		final int len = items.size() - trailingBlankCount;
		int i = 0;
		for (FytResultBarItem item : items) {
			if (i >= leadingBlankCount && i <= len) {
				if (xAxisRotation != 0){
					// The canvas is rotated about the label anchor and rotated back right after,
					// so only this text is tilted.
					canvas.rotate(xAxisRotation,padLeft, y);
				}
				// Negative x values, such as blanks made with a zero step, get a tick but no text.
				if (item.x >= 0) {
					canvas.drawText(Integer.toString((int)item.x), padLeft, bottom, textPaint);
				}
				if (xAxisRotation != 0) {
					canvas.rotate(-xAxisRotation, padLeft, y);
				}
				textPaint.setColor(graduColor);
				// Ticks share textPaint, so the colour is switched to graduColor and then restored
				// for the next label.
				canvas.drawLine(padLeft, contentBottom - tickLength, padLeft, contentBottom, textPaint); //绘制X轴刻度线

				textPaint.setColor(axisTextColor);
			}

			i++;
			padLeft += barSlotWidth;
		}

		textPaint.reset();
	}
	
	/**
	 * 按数值刻度绘制X轴上的文字
	 */
	protected void drawValueLabels(Canvas canvas, int padLeft, int padTop, int maxX) {

		final FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null || src.items.isEmpty()) {
			return;
		}

		float barValues = getXAxisBaseValuePerBlock();
		if (barValues <= 0) {
			return;
		}

		// Walks from the origin tick, adding one step of value and one step of pixels each time.
		// Each pixel position is truncated to an int.
		float xmin = xOriginValue;
		int pixelX = (int) xOriginPixel;
		textPaint.setTextSize(axisTextSize);
		textPaint.setColor(axisTextColor);
		textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStrokeWidth(axisStrokeWidth);
		int value;
		int voffset = GraphicsToolkit.getTextHeight(textPaint);
		int bottom = GraphicsToolkit.getTextYPosition(textPaint,padTop + voffset);
		int y = bottom - GraphicsToolkit.getTextHeight(textPaint);

		// Stops at maxX, which drawAxes passes as its right padding argument.
		while (pixelX <= maxX) {
			if (xAxisRotation != 0)
				canvas.rotate((float) xAxisRotation, pixelX, y);

			value = (int) xmin;
			canvas.drawText(Integer.toString(value), pixelX, bottom, textPaint);
			if (xAxisRotation != 0)
				canvas.rotate(-(float) xAxisRotation, pixelX, y);
			textPaint.setColor(graduColor);
			canvas.drawLine(pixelX, contentBottom - tickLength, pixelX, contentBottom, textPaint); //绘制X轴刻度线

			textPaint.setColor(axisTextColor);
			pixelX = (int) (pixelX + xStepPixels);
			xmin += barValues;
		}

		textPaint.reset();
	}	

	/**
	 * 按画图类型绘制Bar和/或曲线
	 */
	protected void drawBody(Canvas canvas, int left, int top, int right, int bottom) {
		// Graph draws only the curve. BarAndGraph draws unframed bars and then the curve. BarOnly
		// or null draws framed bars.
		if (graphMode == EGraphMode.Graph) {
			drawCurveOrStatus(canvas, left, top, right, bottom, true);
		} else if (graphMode != EGraphMode.BarOnly && graphMode != null) {
			drawBars(canvas, left, top, right, bottom, false);
			drawCurveOrStatus(canvas, left, top, right, bottom, true);
		} else {
			drawBars(canvas, left, top, right, bottom, true);
		}
	}

	protected void drawBars(Canvas canvas, int left, int top, int right, int bottom, boolean solidColor) {

		FytResultBar src = (FytResultBar) dataSource;

		if (src == null || src.items.isEmpty()) {
			return;
		}

		if (barBackground == null) {
			return;
		}

		final Vector<FytResultBarItem> items = dataCopy.items;
		final int upMaxHeight = bottom - top;

		// 非纵向渐变时逐个Bar设置渐变
		final boolean useGradient;
		// A vertical gradient is applied once over the whole graph area, so bars share one shader
		// and taller bars show more of it. Other directions get a shader per bar in the loop.
		if (barBackground.grandientColor != null
				&& barBackground.grandientPosition != null
				&& (barBackground.grandientDirection == ShaderFactory.ELinearDirection.TOP_TO_BOTTOM || barBackground.grandientDirection == null)) {
			barBackground.applyPaintProperty(this.textPaint, left, top, right, bottom);
			useGradient = false;
		} else if (barBackground.grandientColor != null && barBackground.grandientPosition != null) {
			useGradient = true;
		} else {
			barBackground.applyPaintProperty(this.textPaint, left, top, right, bottom);
			useGradient = false;
		}

		framePaint.setStyle(Paint.Style.STROKE);

		framePaint.setStrokeWidth(frameStrokeWidth);
		framePaint.setColor(frameColor);

		// Index of the first trailing blank. The loop stops there, so trailing blanks are never
		// drawn.
		final int max = items.size() - trailingBlankCount;
		int i = 0;
		for (FytResultBarItem item : items) {
			int upBarHeight = (int) (upMaxHeight * (item.y1 / 100f));
			if (upBarHeight < 2) {
				upBarHeight = 2;
			}
			int upBarTop = bottom - upBarHeight;
			// Bars are inset by barPadding on both sides, so neighbouring bars are 2 * barPadding
			// apart.
			int r = left + barSlotWidth - barPadding;

			// Leading blanks are skipped but still advance left, which keeps real bars in their
			// slots.
			if (i < leadingBlankCount) {
				i++;
				left += barSlotWidth;

				continue;
			}

			if (i >= max) {
				return;
			}

			if (useGradient) {
				barBackground.applyPaintProperty(this.textPaint, barPadding + left, upBarTop, r,	bottom);
			}

			textPaint.setStyle(Paint.Style.FILL);

			// The bar is filled down to graphRect.bottom, which equals the bottom argument when
			// called from drawContent.
			canvas.drawRect(barPadding + left, upBarTop,
					r, graphRect.bottom, textPaint);

			// Framed bars get left, top and right edges but no bottom edge. The right edge is
			// pulled in by the stroke width.
			if (solidColor) {
				canvas.drawLine(barPadding + left, upBarTop, barPadding + left, graphRect.bottom,framePaint);
				canvas.drawLine(barPadding + left, upBarTop, r - frameStrokeWidth,upBarTop, framePaint);
				canvas.drawLine(r - frameStrokeWidth, upBarTop, r - frameStrokeWidth, graphRect.bottom, framePaint);
			}
			i++;
			left += barSlotWidth;
		}
	}

	protected void drawCurveOrStatus(Canvas canvas, int left, int top,
			int right, int bottom, boolean fill) {

		textPaint.reset();
		textPaint.setAntiAlias(true);

		// While a computation is pending, a status message is drawn instead of the curve. It is
		// centered on the graph in centered mode and on the view otherwise.
		if (computeThread != null) {
			textPaint.setColor(axisTextColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(messageTextSize);
			textPaint.setStyle(Paint.Style.STROKE);

			final int y = GraphicsToolkit.getTextYPosition(textPaint, graphRect.centerY());

			if (centerMessage) {
				canvas.drawText("正在奋力计算中，请稍后...", graphRect.centerX(), y, textPaint);
			} else {
				canvas.drawText("正在奋力计算中，请稍后...", getWidth() >> 1, y, textPaint);
			}

			return;
		}

		if (pointList == null || pointList.isEmpty()) {
			return;
		}

		if (graphMode == EGraphMode.BarOnly || graphMode == null) {
			return;
		}

		// The paths are built lazily from pointList on the first draw after measureContent cleared
		// them.
		if (linePath == null || fillPath == null) {
			buildPaths();
		}

		// 绘制填充部分
		if (graphMode == EGraphMode.Graph) {
			// Only Graph mode fills under the curve, using the bar gradient over the graph area.
			textPaint.setStyle(Paint.Style.FILL);
			barBackground.applyPaintProperty(textPaint, graphRect.left, graphRect.top,
					graphRect.right, graphRect.bottom);
			canvas.drawPath(fillPath, textPaint);
		}

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(frameColor);
		textPaint.setStrokeWidth(frameStrokeWidth);
		// The line uses framePaint, whose style, width and colour were set in computePoints or
		// drawBars.
		canvas.drawPath(linePath, framePaint);
	}

	private class BarComputeThread extends Thread {
		/**
		 * Set by start and cleared by cancel, and isComputing reports it. run does not check it.
		 */
		boolean running = false;

		public BarComputeThread(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public int left, top, right, bottom;

		@Override
		public void start() {
			// Guards against starting the same thread twice, which Thread.start would reject.
			if (this.running)
				return;
			this.running = true;
			super.start();
		}

		public void cancel() {
			this.running = false;
		}

		@Override
		public void run() {
			HistogramBarView.this.computePoints(left, top, right, bottom); //初始化点集，为连线做准备
			// Only the current run clears computeThread. A newer run started by a later measure
			// keeps the status message showing.
			if (this == HistogramBarView.this.computeThread) {
				HistogramBarView.this.computeThread = null;
			}
			// Posting through the handler moves the redraw request to the handler's thread.
			HistogramBarView.this.refreshHandler.sendEmptyMessage(0);
		}
	}

	private boolean isTap(MotionEvent prevDown, MotionEvent prevUp,
			MotionEvent currentDown) {
		// The second down must come within 200 ms of the previous up and within 100 px of it.
		// Example: a move of 60 by 80 px gives 3600 + 6400 = 10000, which is not below 10000, so
		// it is not a tap.
		long 	duration = currentDown.getEventTime() - prevUp.getEventTime();
		if (duration > 200) {
			return false;
		} else {
			int deltaX = (int) prevUp.getX() - (int) currentDown.getX();
			int deltaY = (int) prevUp.getY() - (int) currentDown.getY();
			return (deltaX * deltaX + deltaY * deltaY < 100 * 100);
		}
	}

	/**
	 * 点击时切换画图类型
	 */
	public void toggleGraphMode() {
		// Cycles BarOnly, Graph, BarAndGraph and back to BarOnly.
		if (!toggleEnabled)
			return;
		FytResultBar src = (FytResultBar) this.dataSource;
		if (src == null || src.items.isEmpty()) {
			// Without data the mode is forced to BarOnly without a redraw request.
			this.graphMode = EGraphMode.BarOnly;
			return;
		}

		if (graphMode == null || graphMode == EGraphMode.BarOnly) {
			setGraphMode(EGraphMode.Graph);
		} else if (graphMode == EGraphMode.Graph) {
			setGraphMode(EGraphMode.BarAndGraph);
		} else {
			setGraphMode(EGraphMode.BarOnly);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go through the listener set in initView, so this path reports nothing
		// handled.
		return false;
	}

	public boolean isComputing() {
		if (computeThread == null) {
			return false;
		}

		// The thread is nulled when it finishes, so this is false after completion even though
		// running stays true.
		return computeThread.running;
	}
}
