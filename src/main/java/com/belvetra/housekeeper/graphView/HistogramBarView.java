/*
 * Draws a price-distribution bar chart that extends the library histogram view and adds callouts
 * after the base class has drawn its bars. A rounded bubble for the lowest unit price and one for
 * the highest are placed over their bars, each joined to the axis by a vertical line and a dot.
 * Only the lowest bubble is drawn when both prices fall on the same bar. When a positive single
 * price has been supplied, an arrow bubble showing that price is placed at the x the base class
 * gives for it. applyDefaults builds the drawers, colours and dp-based sizes these routines read,
 * setAssistPriceInfo supplies the prices they print, and all drawing shares the superclass
 * textPaint, which each step resets or reconfigures before use.
 */
package com.belvetra.housekeeper.graphView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lib.util.Util;

import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.Data.graph.FytResultBarItem;
import com.belvetra.housekeeper.lib.toolkit.Graphics.ArrowRoundRectDrawer;
import com.belvetra.housekeeper.lib.toolkit.Graphics.TextDrawer;
import cn.ixrelia.creprice.util.Constants;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.R;

/**
 * Takes the data source, content geometry, textPaint, tickLength and coordinate helpers from the
 * library view of the same simple name; only the added callouts and their styling are defined
 * here.
 */
public class HistogramBarView extends com.manager.lib.general.widget.graph.HistogramBarView{

	private ArrowRoundRectDrawer assistArrowDrawer;
	private ArrowRoundRectDrawer maxArrowDrawer;
	private ArrowRoundRectDrawer minArrowDrawer;
	private TextDrawer limitTitleDrawerMax;
	private TextDrawer limitTitleDrawerMin;
	private TextDrawer limitTextDrawer;
	private TextDrawer assistTextDrawer;

	/**
	 * Both stay 0 until setAssistPriceInfo runs, and while assistSinglePrice is 0 or negative the
	 * assist bubble is not drawn.
	 */
	private float assistTotalPrice = 0;
	private float assistSinglePrice = 0;

	/**
	 * Unlike the fields below, this one has an initialiser; it already holds its value when the
	 * constructors read it, because initialisers run as soon as super(...) returns.
	 */
	private int axistextcolor = 0xFF999999;

	/**
	 * The fields set in applyDefaults have no initialisers. If applyDefaults runs during super(...), an
	 * initialiser here would run afterwards and overwrite its value.
	 */
	private int limitShadowPadding;

	/**
	 * Minimum bubble sizes in pixels, stored as {width, height}: at least 180 x 60 dp for the
	 * assist bubble and 100 x 50 dp for the limit bubbles in the next field.
	 */
	private int[] minAssisSize;
	private int[] minLimitSize;
	/**
	 * Index 0 is the inset on each side of the assist bubble's text; index 1 is the vertical gap
	 * used around its centre line.
	 */
	private int[] assisTextPadding;
	private int assistTextDistance;
	private int assistLinePadding;
	private int assisLineWidth;
	private int[] noticeLineColor;
	/**
	 * Width of the vertical indicator bar and radius of the dot at its foot, both 4 dp;
	 * drawCirclePoint centres the bar on x using half the width.
	 */
	private int noticePointRadius,noticeLineWidth;
	/**
	 * Stored as {left, top, right, bottom}: box widths add indices 0 and 2, and heights add
	 * indices 1 and 3.
	 */
	private int[] limitTitlePadding;
	private int[] limitTextPadding;
	//最大、最小单价
	private float unitprice_max;
	private float unitprice_min;

	/**
	 * Each constructor repeats the same two settings after super(...), so every way of creating
	 * the view is styled alike.
	 */
	public HistogramBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.i("HistogramBarView:3");
		// 设置坐标轴文本颜色
		this.setAxisTextColor(axistextcolor);
		// 不显示y轴数据
		this.setCentered(false);
	}

	public HistogramBarView(Context context, AttributeSet attrs) {
		super(context,attrs);
		LC.i("HistogramBarView:2");
		// 设置坐标轴文本颜色
		this.setAxisTextColor(axistextcolor);
		// 不显示y轴数据
		this.setCentered(false);
	}

	public HistogramBarView(Context context) {
		super(context);
		LC.i("HistogramBarView:1");
		// 设置坐标轴文本颜色
		this.setAxisTextColor(axistextcolor);
		// 不显示y轴数据
		this.setCentered(false);
	}

	@Override
	protected void applyDefaults(Context context) {
		super.applyDefaults(context);
		LC.i("HistogramBarView:onInited");

		int frameSize = GraphicsToolkit.dipToPix(context, 2f);
		int corner = GraphicsToolkit.dipToPix(context, 8f);
		float[] position = new float[] { 0f, 1f };

		limitShadowPadding = GraphicsToolkit.dipToPix(context, 3f);

		// 修改图表内容区域的边界
		getContentMargin()[1] = GraphicsToolkit.dipToPix(context, 20f);
		//修改背景坐标轴颜色
		backgroundFill.grandientColor = new int[]{0x999999,0xFF999999,0xFF999999,0x999999};
		// The first and last colours have a zero alpha byte. The axis fill therefore fades in
		// between 0.02 and 0.4, stays opaque grey up to 0.8, and fades out again by 0.98.
		backgroundFill.grandientPosition = new float[]{0.02f,0.4f,0.8f,0.98f};

		// The min and max bubbles get zero arrow width and height, unlike the assist bubble's 26 x
		// 18 dp. Both gradient stops are the same colour, so the fill does not change across the
		// bubble.
		minArrowDrawer = new ArrowRoundRectDrawer(context);
		minArrowDrawer.cornerRadius = corner;
		minArrowDrawer.brightColors = null;
		minArrowDrawer.arrowHeight = 0;
		minArrowDrawer.arrowWidth = 0;
		minArrowDrawer.frameSize = frameSize;
		minArrowDrawer.frameColor = 0xFF999999;
		minArrowDrawer.background = 0;
		minArrowDrawer.shadowColor  = 0;
		minArrowDrawer.shadowRadius = 0;
		minArrowDrawer.setLinearColor(new int[]{0xFFE3E3E8,0xFFE3E3E8}, position);

		maxArrowDrawer = new ArrowRoundRectDrawer(context);
		maxArrowDrawer.cornerRadius = corner;
		maxArrowDrawer.brightColors = null;
		maxArrowDrawer.arrowHeight = 0;
		maxArrowDrawer.arrowWidth = 0;
		maxArrowDrawer.frameSize = frameSize;
		maxArrowDrawer.frameColor = 0xFF999999;
		maxArrowDrawer.shadowColor  = 0;
		maxArrowDrawer.background = 0;
		maxArrowDrawer.shadowRadius = 0;
		maxArrowDrawer.setLinearColor(new int[]{0xFFE3E3E8,0xFFE3E3E8}, position);

		assistArrowDrawer = new ArrowRoundRectDrawer(context);
		assistArrowDrawer.arrowWidth = GraphicsToolkit.dipToPix(context, 26f);
		assistArrowDrawer.arrowHeight = GraphicsToolkit.dipToPix(context, 18f);
		assistArrowDrawer.frameSize = frameSize;
		assistArrowDrawer.frameColor = 0x441E01;
		// The assist fill colour, like the assist entry of noticeLineColor below, depends on which
		// client Constants.app_client names.
		if (Constants.app_client == Constants.client.jinzheng) {
			assistArrowDrawer.setLinearColor(new int[] { 0xffB52326, 0xffB52326 }, position);
		} else {
			assistArrowDrawer.setLinearColor(new int[] { 0xffF98816, 0xffF98816 }, position);
		}

		// The two title drawers start out identical but are separate objects, so
		// setLimitTitleDrawer can restyle one without affecting the other.
		limitTitleDrawerMin = new TextDrawer();
		limitTitleDrawerMin.textSize = GraphicsToolkit.dipToPix(context, 17f);
		limitTitleDrawerMin.color = 0xFF999999;
		limitTitleDrawerMin.shadowDy = GraphicsToolkit.dipToPix(context, 1f);
		limitTitleDrawerMin.shadowRadius = 1;

		limitTitleDrawerMax = new TextDrawer();
		limitTitleDrawerMax.textSize = GraphicsToolkit.dipToPix(context, 17f);
		limitTitleDrawerMax.color = 0xFF999999;
		limitTitleDrawerMax.shadowDy = GraphicsToolkit.dipToPix(context, 1f);
		limitTitleDrawerMax.shadowRadius = 1;

		limitTextDrawer = new TextDrawer();
		limitTextDrawer.textSize = GraphicsToolkit.dipToPix(context, 15f);
		limitTextDrawer.color = 0xff333333;
		limitTextDrawer.shadowDy = GraphicsToolkit.dipToPix(context, 1f);
		limitTextDrawer.shadowRadius = 1;

		assistTextDrawer = new TextDrawer();
		assistTextDrawer.textSize = GraphicsToolkit.dipToPix(context,18f);
		assistTextDrawer.color = Color.WHITE;
		// The negative shadowDy moves the white assist text's shadow upward, while the limit texts
		// use a positive offset.
		assistTextDrawer.shadowDy = -GraphicsToolkit.dipToPix(context,1f);
		assistTextDrawer.shadowRadius = 1;

		noticeLineWidth = GraphicsToolkit.dipToPix(context, 4f);
		noticePointRadius =  GraphicsToolkit.dipToPix(context, 4f);
		if (Constants.app_client == Constants.client.jinzheng) {
			noticeLineColor = new int[] { 0xff999999, 0xff999999, 0xffB52326 };
		} else {
			noticeLineColor = new int[] { 0xff999999, 0xff999999, 0xffEA7603 };
		}

		int pl = GraphicsToolkit.dipToPix(context, 5f);
		limitTitlePadding = new int[] {
				pl, GraphicsToolkit.dipToPix(context, 5f), pl, GraphicsToolkit.dipToPix(context, 5f)
		};
		limitTextPadding = new int[] {
				pl, GraphicsToolkit.dipToPix(context, 5f), pl, GraphicsToolkit.dipToPix(context, 5f)
		};
		assisTextPadding = new int[] {
				GraphicsToolkit.dipToPix(context,10f),
				GraphicsToolkit.dipToPix(context,10f)
		};
		assistLinePadding = GraphicsToolkit.dipToPix(context, 6f);
		assisLineWidth = GraphicsToolkit.dipToPix(context, 1f);
		assistTextDistance = GraphicsToolkit.dipToPix(context, 10f);

		minLimitSize = new int[] {
				GraphicsToolkit.dipToPix(context, 100f),
				GraphicsToolkit.dipToPix(context, 50f)
		};
		minAssisSize = new int[] {
				GraphicsToolkit.dipToPix(context, 180f),
				GraphicsToolkit.dipToPix(context, 60f)
		};
	}

	/**
	 * 设置副信息
	 * @param assistTotalPrice 总价
	 * @param assistSinglePrice 单价
	 * @param unitprice_max_params 最高单价
	 * @param unitprice_min_params 最低单价
	 */
	public void setAssistPriceInfo(float assistTotalPrice,float assistSinglePrice,float unitprice_max_params,float unitprice_min_params) {
		LC.i("HistogramBarView:setAssistPriceInfo");
		// Stores all four values and requests a redraw. A single price of 0 or below hides the
		// assist bubble; the max and min values become the numbers in the highest and lowest
		// bubbles.
		this.assistTotalPrice = assistTotalPrice;
		this.assistSinglePrice = assistSinglePrice;
		this.unitprice_max = unitprice_max_params;
		this.unitprice_min = unitprice_min_params;
		this.invalidateIfVisible();
	}

	@Override
	protected void drawContent(Canvas canvas, int left, int top, int right, int bottom) {
		LC.i("HistogramBarView:onDrawDataSource");
		// The bars are drawn first so that the bubbles, lines and dots added below paint over
		// them.
		super.drawContent(canvas, left, top, right, bottom);

		FytResultBar data = (FytResultBar)this.getDataSource();
		// Without a data source or items there is no lowest or highest bar, so nothing is added on
		// top.
		if (data == null || data.items.isEmpty()) {
			return;
		}

		// textPaint belongs to the superclass and may still carry its earlier settings; clearing
		// it keeps those out of the text measurements in drawLimitPoint.
		textPaint.reset();
		textPaint.setAntiAlias(true);

		Context context = getContext();
		// Each index is passed with a flag, 1 for the lowest price and 2 for the highest.
		// drawLimitPoint uses that flag both to pick the stored price to print and when asking
		// getBarPoint for the bar position.
		int minXIndex = this.getMinXIndex();
		int maxXIndex = this.getMaxXindex();
		if (minXIndex == maxXIndex) {
			//最低价与最高价在同一坐标位置时，只绘制最低均价点。
			drawLimitPoint(1,canvas, minXIndex,context.getString(R.string.lowestPrice),
					minArrowDrawer, limitTitleDrawerMin,
					limitTextDrawer, noticeLineColor[0]);
		} else {
			//最低均价点
			drawLimitPoint(1,canvas, minXIndex,context.getString(R.string.lowestPrice),
					minArrowDrawer, limitTitleDrawerMin,
					limitTextDrawer, noticeLineColor[0]);
			//最高均价点
			drawLimitPoint(2,canvas, maxXIndex,context.getString(R.string.hightestPrice),
					maxArrowDrawer, limitTitleDrawerMax,
					limitTextDrawer, noticeLineColor[1]);
		}
		//副信息
		drwaAssistPoint(canvas);
	}

	/**
	 * 设置限制点垂直线颜色
	 * @param minColor 最小值颜色
	 * @param maxColor 最大值颜色
	 * @param assesColor 评估点颜色
	 */
	public void setVerticalNoticeLineColor(int minColor,int maxColor,int assesColor) {
		LC.i("HistogramBarView:setVerticalNoticeLineColor");
		// Index 0 is the minimum, 1 the maximum and 2 the assist marker. The array is allocated in
		// applyDefaults, so this relies on that having run.
		noticeLineColor[0] = minColor;
		noticeLineColor[1] = maxColor;
		noticeLineColor[2] = assesColor;
		this.invalidateIfVisible();
	}

	// 绘制限制点区域[MINIMUM/MAXIMUM]均价
	private void drawLimitPoint(int flag,Canvas canvas, int index, String title,
								ArrowRoundRectDrawer bgDrawer,
								TextDrawer titleDrawer, TextDrawer textDrawer,
								int excirclePointColor) {
		LC.i("HistogramBarView:drawLimitPoint");
		// Relies on drawContent having checked that data and its items exist; index must lie
		// within data.items, or elementAt throws.
		FytResultBar data = (FytResultBar)this.getDataSource();
		FytResultBarItem item = data.items.elementAt(index);
		int[] position = this.getBarPoint(index,flag);
		//圆心坐标
		int circleY = getGraphBottom(false) + (this.tickLength >> 1);
		int circlex = position[0];
		//记录文本缓存
		String value;
		//获得图表Y轴的单位数据
		value = getFormatedUnit();
		if (value == null) {
			value = "";
		}
		// Units containing 元/㎡ round to the nearest 100: unitprice_min 23456 becomes 234.56,
		// rounds to 235 and prints as 23500. getFormatedUnit reorders monthly units to 元/月/㎡,
		// which does not contain 元/㎡, so those take the other branch.
		if(value.indexOf("元/㎡")!=-1){
			int round = 0;
			// A flag of 1 selects the minimum and 2 the maximum. Any other flag leaves round at 0.
			// The same flag is passed to getBarPoint.
			if (flag == 1) {
				round = Math.round(unitprice_min / 100f) * 100;
			} else if (flag == 2) {
				round = Math.round(unitprice_max / 100f) * 100;
			}
			value = StringToolkit.getFormatedNumber(round, false) + value;
		}else{
			// Other units round to a whole number before formatting, so 12.6 becomes 13 even
			// though two decimals are requested.
			int round = 0;
			if (flag == 1) {
				round = Math.round(unitprice_min);
			} else if (flag == 2) {
				round = Math.round(unitprice_max);
			}
			value = StringToolkit.getFormatedDouble(round, false, 2) + value;
		}
		//分别用以记录描述性文字与数值的文本框尺寸
		int[] size1 = new int[]{0,0};
		int[] size2 = new int[]{0,0};

		int titleHeight;
		int textHeight;

		textPaint.setTextSize(titleDrawer.textSize);
		titleHeight = GraphicsToolkit.getTextHeight(textPaint);
		size1[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, title) +
				limitTitlePadding[0]+limitTitlePadding[2];
		size1[1] = titleHeight+limitTitlePadding[1]+limitTitlePadding[3];

		textPaint.setTextSize(textDrawer.textSize);
		textHeight = GraphicsToolkit.getTextHeight(textPaint);
		size2[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, value) +
				limitTextPadding[0]+limitTextPadding[2];
		size2[1] = GraphicsToolkit.getTextHeight(textPaint) + limitTextPadding[1]+
				limitTextPadding[3];

		int textContentWidth;
		int textContentHeight;

		int width = getWidth();
		int pl = getPaddingLeft();
		int pr = getPaddingRight();

		//计算绘制气泡的内容区域尺寸
		int[] cr = getContentRect();
		// Width is the wider of the title and value boxes and height is both boxes stacked, each
		// then raised to minLimitSize. For example, boxes 60 px and 90 px wide give 90, which
		// rises to 100 px at density 1.
		textContentWidth = (size1[0]>size2[0]) ? size1[0] : size2[0];
		textContentHeight = size1[1] + size2[1];

		if(textContentWidth<minLimitSize[0]){
			textContentWidth = minLimitSize[0];
		}
		if(textContentHeight<minLimitSize[1]){
			textContentHeight = minLimitSize[1];
		}

		Rect limitRect = new Rect();
		// Horizontally the bubble is bounded by the view minus its padding, and vertically by the
		// content rect (index 1 top, 3 bottom). The anchor y is the content middle plus half the
		// bubble height: a rect from 40 to 440 with a 60 px bubble gives 40 + 200 + 30 = 270.
		limitRect.set(pl,cr[1],width-pr,cr[3]);
		//直接以图表数据区域而不是内容区域为限制绘制
		int arrowBottom = cr[1] + ((cr[3]-cr[1])>>1) + (textContentHeight>>1);
		//绘制限制框
		Rect[] insideRect = bgDrawer.draw(canvas,
				textContentWidth, textContentHeight,
				limitRect,
				circlex, arrowBottom
		);

		// The background drawer may leave shader or style on the textPaint, so it is reset before text
		// is drawn.
		textPaint.reset();
		textPaint.setShader(null);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		//绘制描述文字
		textPaint.setTextSize(titleDrawer.textSize);
		// Title and value are both centred on the x of the inner rectangle the drawer returns as
		// insideRect[0].
		int textX = insideRect[0].centerX();
		// The title's top is shifted from the inner top by half the difference between the inner
		// height and textContentHeight, plus the top padding. getTextYPosition then converts the
		// line's bottom, y + titleHeight, into the y the drawer takes.
		int y = insideRect[0].top - ((insideRect[0].height()-textContentHeight)>>1)+limitTitlePadding[1];
		y = GraphicsToolkit.getTextYPosition(textPaint,y+titleHeight);
		titleDrawer.drawText(title,textX, y, textPaint, canvas);
		//绘制值文字
		y = insideRect[0].top + size1[1] + limitTextPadding[1]+textHeight;
		//绘制值文字框
		Path shadowMask = new Path();
		{
			// The value area begins just below the title box and is inset by limitShadowPadding (3
			// dp) on the left, right and bottom.
			int top = insideRect[0].top + size1[1];
			int bottom = insideRect[0].bottom - limitShadowPadding;
			int left = insideRect[0].left + limitShadowPadding;
			int right = insideRect[0].right - limitShadowPadding;
			//绘制蒙板路径
			{
				RectF ar = new RectF();
				shadowMask.reset();
				shadowMask.moveTo(left, top);
				shadowMask.lineTo(right, top);
				//右下角
				shadowMask.lineTo(right, bottom - bgDrawer.cornerRadius);
				// Each corner arc uses a square whose side is twice cornerRadius. Android measures
				// angles clockwise from the right, so 0 to 90 degrees turns the bottom-right
				// corner and 90 to 180 the bottom-left.
				ar.set(right - (bgDrawer.cornerRadius << 1),
						bottom - (bgDrawer.cornerRadius << 1), right, bottom);
				shadowMask.arcTo(ar, 0f, 90f, false);
				//左下角
				shadowMask.lineTo(left + bgDrawer.cornerRadius, bottom);
				ar.set(left, bottom - (bgDrawer.cornerRadius << 1), left
						+ (bgDrawer.cornerRadius << 1), bottom);
				shadowMask.arcTo(ar, 90f, 90f, false);
				shadowMask.lineTo(left, top);
				shadowMask.close();
			}
			//清空区域
			{
				textPaint.setShader(null);
				textPaint.setStyle(Paint.Style.FILL);
				// This fill matches the colour the limit drawers are given in applyDefaults, so the
				// value area blends with the bubble.
				textPaint.setColor(0xffE3E3E8);
				canvas.drawPath(shadowMask, textPaint);

				int[] transparent = new int[]{0,0};
				float[] shadowPosition = new float[] { 0f, 1f };
				Shader shader = new LinearGradient(left, top, left, top
						+ GraphicsToolkit.dipToPix(getContext(), 3f), transparent,
						shadowPosition, Shader.TileMode.CLAMP);
				textPaint.setShader(shader);
				canvas.drawPath(shadowMask, textPaint);
				textPaint.setShader(null);
			}
		}

		//绘制值文本
		textPaint.setTextSize(textDrawer.textSize);
		// y was set before the mask was built to the bottom of the value line: inner top + title
		// box height + top padding + text height.
		y = GraphicsToolkit.getTextYPosition(textPaint,y);
		textDrawer.drawText(value, textX, y, textPaint, canvas);

		//恢复画笔
		textPaint.reset();
		// The indicator runs from the axis dot up to the bubble's inner bottom plus frameSize, in
		// the colour passed in for this limit.
		textPaint.setAntiAlias(true);
		//绘制垂直指示线和小圆点
		drawCirclePoint(canvas,circlex,circleY,insideRect[0].bottom+bgDrawer.frameSize,excirclePointColor);
	}

	// 绘制副信息[ASSIST]单价
	private void drwaAssistPoint(Canvas canvas){
		LC.i("HistogramBarView:drwaAssistPoint");
		// A single price of 0 or below, including the initial 0, means there is no assist data, so
		// nothing is drawn.
		if(this.assistSinglePrice<=0){
			return;
		}

		Context context = getContext();
		int[] contextRect = getContentRect();
		int circleY = getGraphBottom(false) + (this.tickLength >> 1);
		// The base-class helper turns the price into the x used both for the arrow anchor and for
		// the indicator line.
		int circlex = (int) this.pixelToXValue(this.assistSinglePrice);

		String[] value = getAssistValueTexts();
		String[] desc = new String[]{context.getString(R.string.assistTotalPrice),
				context.getString(R.string.assistSinglePrice)};
		desc[1] = "单价";

		int[] size1 = new int[]{0,0,0,0};
		int[] size2 = new int[]{0,0,0,0};

		int textContentWidth;
		int textContentHeight;
		int assistTextWidth;
		int assistTextHeight;

		//副信息实际尺寸决定了背景框的大小
		size2 = getAssistTextSize(desc[1],value[1],size2);
		//副信息内容尺寸

		textContentHeight = size2[3]+assisTextPadding[1] + assisLineWidth;
		assistTextWidth = size1[0]+assistTextDistance+size1[2];
		// This is the label width + assistTextDistance + value width. For example, 40 + 10 + 120 =
		// 170 px; adding 2 x 10 px of padding gives 190, which stays above the 180 px minimum at
		// density 1.
		assistTextHeight = size2[0]+assistTextDistance+size2[2];

		textContentWidth =  (assistTextWidth>assistTextHeight) ?
				assistTextWidth : assistTextHeight;
		textContentWidth += (assisTextPadding[0]<<1);	//距离背景框左边的距离

		//副信息内容区域总是大于最小尺寸
		textContentWidth = (textContentWidth < minAssisSize[0]) ?
				minAssisSize[0] : textContentWidth;
		// Height is the value text height plus the vertical padding and line width, raised to at
		// least minAssisSize[1].
		textContentHeight = (textContentHeight < minAssisSize[1]) ?
				minAssisSize[1] : textContentHeight;

		Rect limitRect = new Rect();
		// The assist bubble may use the whole content rect. Its anchor y sits the bubble height,
		// plus the arrow height, plus 10 px below the content top.
		limitRect.set(contextRect[0],contextRect[1],contextRect[2],contextRect[3]);
		//绘制限制框
		Rect[] insideRect = assistArrowDrawer.draw(canvas,
				textContentWidth, textContentHeight,
				limitRect,
				circlex, contextRect[1] + textContentHeight
						+ assistArrowDrawer.arrowHeight + 10
		);

		int left,right;

		//副信息背景框的左右边距
		left = insideRect[0].left+this.assisTextPadding[0];
		// Text is laid out between these inner bounds: the label starts at left and the value ends
		// at right.
		right = insideRect[0].right - this.assisTextPadding[0];
		//计算线的位置
		int lineTop,lineBottom;
		lineTop = insideRect[0].centerY() - this.assisLineWidth -
				this.assisTextPadding[1];
		lineBottom = insideRect[0].centerY() + this.assisLineWidth +
				this.assisTextPadding[1] + size1[3];

		//右侧绘制单价
		drawAssistText(canvas,desc[1],value[1],left,right,
				lineBottom,size2[2]);
		//绘制线
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setShadowLayer(0, 0, 0, 0);	//去掉阴影

		limitRect.left = insideRect[0].left+this.assistLinePadding;
		limitRect.right = insideRect[0].right-this.assistLinePadding;

		limitRect.top = insideRect[0].centerY() - this.assisLineWidth;
		limitRect.bottom = limitRect.top + this.assisLineWidth;
		limitRect.top = limitRect.bottom;

		limitRect.bottom = limitRect.bottom + this.assisLineWidth;

		// The indicator starts at the bottom of the second rectangle the drawer returned, plus its
		// frame size, and uses the assist colour noticeLineColor[2].
		drawCirclePoint(canvas, circlex, circleY,
				insideRect[1].bottom + assistArrowDrawer.frameSize, noticeLineColor[2]
		);
	}

	// 绘制描述文字与数值
	private void drawAssistText(Canvas canvas, String desc, String text,
								int leftWP,int rightWP,
								int yWP, int textWidth)
	{
		LC.i("HistogramBarView:drawAssistText");
		this.getAssistDescTextSize();
		// Label and value use one text size. The label is left-aligned at leftWP, and the value
		// starts at rightWP minus its measured width so its right edge meets rightWP; both share
		// the same y from getTextYPosition.
		float textSize = this.assistTextDrawer.textSize;

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		int y = yWP;
		y = GraphicsToolkit.getTextYPosition(textPaint, y);
		assistTextDrawer.drawText(desc, leftWP ,y, textPaint, canvas);

		textPaint.setTextSize(textSize);
		y = yWP;
		y = GraphicsToolkit.getTextYPosition(textPaint, y);
		this.assistTextDrawer.textSize = textSize;
		assistTextDrawer.drawText(text, rightWP-textWidth, y, textPaint, canvas);
	}

	/**
	 * 获取描述文字与数值的宽高
	 * @return size 数组：描述宽、描述高、数值宽、数值高
	 */
	private int[] getAssistTextSize(String desc,String text,
									int[] size)
	{
		LC.i("HistogramBarView:getAssistTextSize");
		this.getAssistDescTextSize();

		// Writes into the caller's array instead of allocating one and returns that same array.
		// Both strings are measured at the same assistTextDrawer size, so the two heights match.
		textPaint.setTextSize(this.assistTextDrawer.textSize);
		size[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, desc);
		size[1] = GraphicsToolkit.getTextHeight(textPaint);

		textPaint.setTextSize(this.assistTextDrawer.textSize);
		size[2] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, text);
		size[3] = GraphicsToolkit.getTextHeight(textPaint);
		return size;
	}

	/**
	 * 获取描述文字大小
	 */
	private float getAssistDescTextSize(){
		LC.i("HistogramBarView:getAssistDescTextSize");
		// Returns 80% of the assist text size; for example, 54 px gives 43.2 px.
		return assistTextDrawer.textSize*0.8f;
	}

	/**
	 * 获取副信息总价/单价的文本数值
	 */
	private String[] getAssistValueTexts(){
		LC.i("HistogramBarView:getAssistValueTexts");
		String value;
		String unitTotol;

		// The chart unit picks the format. Monthly rent keeps two decimals with totals in 元/月;
		// otherwise the total is divided by 10000 and rounded, so 1,234,567 becomes 123 with unit
		// 万元.
		value = getFormatedUnit();
		if (value == null) {
			value = "";
		}
		String[] result = new String[2];
		if(value.indexOf("元/月/㎡")!=-1){
			//按月出租
			unitTotol = "元/月";
			result[0] = StringToolkit.getFormatedDouble(
					this.assistTotalPrice, true,2
			);
			result[1] = StringToolkit.getFormatedDouble(
					this.assistSinglePrice, true,2
			);
		}else{
			unitTotol = "万元";
			result[0] = (Math.round(this.assistTotalPrice/10000f))+"";
			result[1] = Util.quzhengqianwei(this.assistSinglePrice);
		}

		//处理空值并追加单位
		if(result[0]==null){
			// A missing value is shown as -- followed by the same unit text.
			result[0] = "--" + " " + unitTotol;
		}else{
			result[0] =result[0] + " " + unitTotol;
		}
		if(result[1]==null){
			result[1] = "--" + " " + value;
		}else{
			result[1] = result[1] + " " + value;
		}
		return result;
	}

	/**
	 * 获得图表Y轴的单位数据
	 * @return
	 */
	private String getFormatedUnit(){
		LC.i("HistogramBarView:getFormatedUnit");
		String value;
		// Reads the dataSource field directly and returns null when there is no data or no unit;
		// every caller in this class turns null into an empty string.
		FytResultBar data = (FytResultBar)this.dataSource;
		if(data == null||data.unit == null){
			value = null;
		}else{
			value = StringToolkit.replaceSizeUnitToEng(
					data.unit
					);
			// Monthly units are put into the /月/㎡ order that getAssistValueTexts checks for.
			if(value.indexOf("/㎡/月")!=-1){
				value = value.replace("/㎡/月","/月/㎡");
			}
		}
		return value;
	}

	// 绘制垂直线指示点
	private void drawCirclePoint(Canvas canvas, int circlex,
								 int startY, int endY,
								 int excirclePointColor)
	{
		LC.i("HistogramBarView:drawCirclePoint");
		// Clears any shader and shadow left on the shared paint by earlier steps before the bar
		// and dot are filled.
		textPaint.setShader(null);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(excirclePointColor);
		// 去掉阴影
		textPaint.setShadowLayer(0, 0, 0, 0);
		// The bar is noticeLineWidth wide, centred on circlex, and spans from endY down to startY;
		// at 4 dp and density 2 it extends 4 px to each side.
		canvas.drawRect(circlex - (this.noticeLineWidth>>1),
				endY,circlex + (this.noticeLineWidth>>1), startY, textPaint);
		canvas.drawCircle(circlex, startY, noticePointRadius, textPaint);
	}

	/**
	 * 设置限制框
	 * @param drawer
	 * @param bLimitMax 是否最大值框
	 */
	public void setLimitNoticeBackground(
			ArrowRoundRectDrawer drawer,boolean bLimitMax)
	{
		LC.i("HistogramBarView:setLimitNoticeBackground");
		// true replaces the highest-price bubble drawer and false the lowest; the new drawer is
		// used from the next draw, where a null one would throw.
		if(bLimitMax){
			this.maxArrowDrawer = drawer;
		}else{
			this.minArrowDrawer = drawer;
		}
		this.invalidateIfVisible();
	}

	/**
	 * 设置标题文本限制框
	 * @param drawer
	 * @param bLimitMax 是否最大值
	 */
	public void setLimitTitleDrawer(TextDrawer drawer,boolean bLimitMax){
		LC.i("HistogramBarView:setLimitTitleDrawer");
		// true replaces the highest-price title drawer and false the lowest; the change shows on
		// the next draw.
		if(bLimitMax){
			this.limitTitleDrawerMax = drawer;
		}else{
			this.limitTitleDrawerMin = drawer;
		}
		this.invalidateIfVisible();
	}

	/**
	 * 设置价格文本限制框
	 * @param drawer
	 */
	public void setLimitTextDrawer(TextDrawer drawer){
		LC.i("HistogramBarView:setLimitTextDrawer");
		// One value drawer serves both limit bubbles, so replacing it restyles the numbers in
		// both.
		this.limitTextDrawer = drawer;
		this.invalidateIfVisible();
	}

	/**
	 * 设置副信息价格背景框的绘制对象
	 * @param drawer
	 */
	public void setAssistBackgroundDrawer(ArrowRoundRectDrawer drawer){
		LC.i("HistogramBarView:setAssistBackgroundDrawer");
		// The replacement is used only while a positive single price is set, since the assist
		// bubble is skipped otherwise.
		this.assistArrowDrawer = drawer;
		this.invalidateIfVisible();
	}

	/**
	 * 修改评估点附加部分的框文本的绘制方式
	 * @param drawer
	 */
	public void setAssistTextDrawer(TextDrawer drawer){
		LC.i("HistogramBarView:setAssistTextDrawer");
		// drawAssistText and getAssistTextSize read this drawer's textSize, so a new drawer
		// changes both the text and the assist bubble's measured size.
		this.assistTextDrawer = drawer;
		this.invalidateIfVisible();
	}
}
