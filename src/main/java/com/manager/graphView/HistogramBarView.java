/*
 * Draws price callouts over the base histogram. After the base content, it draws a lowest-price
 * box at the minimum bar index and, when that differs from the maximum index, a highest-price box
 * there. Each box holds a label and a rounded value and has a vertical marker down to the graph
 * bottom. Then, if the assist single value is positive, an arrowed assist box is drawn at an x
 * derived from that value. `setPriceValues` provides all four numbers and triggers a redraw; until
 * it is called they are 0 and the assist box is skipped. Every helper reconfigures the one shared
 * `textPaint`, so each one sets the paint state it needs before drawing.
 */
package com.manager.graphView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.lib.toolkit.StringToolkit;
import com.manager.R;
import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.Data.graph.FytResultBarItem;
import com.manager.lib.toolkit.Graphics.TextDrawer;
import com.manager.lib.toolkit.Graphics.ArrowRoundRectDrawer;

public class HistogramBarView extends com.manager.lib.general.widget.graph.HistogramBarView {
	/**
	 * Used for axis text, the frame of both limit boxes, both limit label colors, and the first
	 * two marker colors.
	 */
	private int axisColor = 0xff999999;

	/**
	 * Inset, in pixels, of the label background path from the edges of the limit box.
	 */
	private int cornerRadius2;

	private ArrowRoundRectDrawer highestBarDrawer, lowestBarDrawer, assistBarDrawer;
	private TextDrawer highestLabelDrawer, lowestLabelDrawer;
	private TextDrawer limitTextDrawer, assistTextDrawer;
	private int markerWidth, markerRadius;
	/**
	 * Index 0 colors the lowest-price marker, 1 the highest-price marker, 2 the assist marker.
	 */
	private int[] barColors;
	/**
	 * `labelPadding` and `assistPadding` are read as left, top, right, bottom (`[0]+[2]`
	 * horizontal, `[1]+[3]` vertical); `barPadding2` is horizontal then vertical inner padding of
	 * the assist box.
	 */
	private int[] labelPadding, assistPadding, barPadding2;
	private int edgeInset, lineThickness, gap;
	/**
	 * Each is a `{width, height}` floor in pixels for the computed box size.
	 */
	private int[] minBarSize, minAssistSize;
	/**
	 * The printed lowest and highest prices, set only through `setPriceValues`.
	 */
	private float highestValue, lowestValue;
	private float assistTotalValue;
	/**
	 * A positive value both positions the assist box and enables it; zero or negative hides it.
	 */
	private float assistSingleValue;


	public HistogramBarView(Context context) {
		super(context);
		setAxisTextColor(axisColor);
		setCentered(false);
	}

	public HistogramBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAxisTextColor(axisColor);
		setCentered(false);
	}

	public HistogramBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAxisTextColor(axisColor);
		setCentered(false);
	}

	/**
	 * Calls super first so the base class's content margin and background fill exist before they
	 * are adjusted, then builds every drawer and converts each size from dp to pixels for this
	 * context.
	 */
	@Override
	protected void applyDefaults(Context context) {
		super.applyDefaults(context);

		int bar1Color = 0xffE3E3E8;
		int stroke1Size = GraphicsToolkit.dipToPix(context, 2.0f);
		int cornerRadius = GraphicsToolkit.dipToPix(context, 8.0f);

		float[] p0_1 = { 0.0f, 1.0f };

		cornerRadius2 = GraphicsToolkit.dipToPix(context, 3.0f);

		int[] inset = getContentMargin();
		// Overrides only the second content-margin entry with 20dp.
		inset[1] = GraphicsToolkit.dipToPix(context, 20f);

		// Four stops fade transparent to opaque at 2% and 40%, then back to transparent between
		// 80% and 98%.
		backgroundFill.grandientColor = new int[] { 0x00CCCCCC, 0xFFCCCCCC, 0xFFCCCCCC, 0x00CCCCCC };
		backgroundFill.grandientPosition = new float[] { 0.02f, 0.4f, 0.8f, 0.98f };

		// The lowest and highest boxes get the same setup: 8dp corners, no arrow, a 2dp frame in
		// `axisColor`, no shadow, and a flat fill because both gradient stops share one color.
		lowestBarDrawer = new ArrowRoundRectDrawer(context);
		lowestBarDrawer.cornerRadius = cornerRadius;
		lowestBarDrawer.brightColors = null;
		lowestBarDrawer.arrowHeight = 0;
		lowestBarDrawer.arrowWidth = 0;
		lowestBarDrawer.frameSize = stroke1Size;
		lowestBarDrawer.frameColor = axisColor;
		lowestBarDrawer.shadowRadius = 0;
		lowestBarDrawer.shadowDx = 0;
		lowestBarDrawer.shadowDy = 0;
		lowestBarDrawer.setLinearColor(new int[] { bar1Color, bar1Color }, p0_1);

		highestBarDrawer = new ArrowRoundRectDrawer(context);
		highestBarDrawer.cornerRadius = cornerRadius;
		highestBarDrawer.brightColors = null;
		highestBarDrawer.arrowHeight = 0;
		highestBarDrawer.arrowWidth = 0;
		highestBarDrawer.frameSize = stroke1Size;
		highestBarDrawer.frameColor = axisColor;
		highestBarDrawer.shadowDx = 0;
		highestBarDrawer.shadowRadius = 0;
		highestBarDrawer.shadowDy = 0;
		highestBarDrawer.setLinearColor(new int[] { bar1Color, bar1Color }, p0_1);

		// Only the assist box gets an arrow (26dp wide, 18dp tall); its fill color depends on the
		// current client setting.
		assistBarDrawer = new ArrowRoundRectDrawer(context);
		assistBarDrawer.arrowWidth = GraphicsToolkit.dipToPix(context, 26.0f);
		assistBarDrawer.arrowHeight = GraphicsToolkit.dipToPix(context, 18.0f);
		assistBarDrawer.frameSize = stroke1Size;
		assistBarDrawer.frameColor = 0x441e01;
		if (Constants.currentClient == Constants.client.jinzheng){
			assistBarDrawer.setLinearColor(new int[] { 0xffb52326, 0xffb52326 }, p0_1);
		} else {
			assistBarDrawer.setLinearColor(new int[] { 0xfff98816, 0xfff98816 }, p0_1);
		}		

		lowestLabelDrawer = new TextDrawer();
		lowestLabelDrawer.textSize = GraphicsToolkit.dipToPix(context, 17.0f);
		lowestLabelDrawer.color = axisColor;
		lowestLabelDrawer.shadowDy = GraphicsToolkit.dipToPix(context, 1.0f);
		lowestLabelDrawer.shadowRadius = 1;

		highestLabelDrawer = new TextDrawer();
		highestLabelDrawer.textSize = GraphicsToolkit.dipToPix(context, 17.0f);
		highestLabelDrawer.color = axisColor;
		highestLabelDrawer.shadowDy = GraphicsToolkit.dipToPix(context, 1.0f);
		highestLabelDrawer.shadowRadius = 1;

		limitTextDrawer = new TextDrawer();
		limitTextDrawer.textSize = GraphicsToolkit.dipToPix(context, 15.0f);
		limitTextDrawer.color = 0xff333333;
		limitTextDrawer.shadowDy = GraphicsToolkit.dipToPix(context, 1.0f);
		limitTextDrawer.shadowRadius = 1;

		assistTextDrawer = new TextDrawer();
		assistTextDrawer.textSize = GraphicsToolkit.dipToPix(context, 18.0f);
		assistTextDrawer.color = 0xffffffff;
		// The negative offset places the shadow above the white assist text.
		assistTextDrawer.shadowDy = -GraphicsToolkit.dipToPix(context, 1.0f);
		assistTextDrawer.shadowRadius = 1;

		markerWidth = GraphicsToolkit.dipToPix(context, 4.0f);
		markerRadius = GraphicsToolkit.dipToPix(context, 4.0f);
		// The third bar color, for the assist marker, follows the same client switch as the assist
		// fill.
		if (Constants.currentClient == Constants.client.jinzheng) {
			barColors = new int[] { axisColor, axisColor, 0xffb52326 };
		} else {
			barColors = new int[] { axisColor, axisColor, 0xffea7603 };
		}
		

		int padding1 = GraphicsToolkit.dipToPix(context, 5.0f);
		labelPadding = new int[] { padding1, GraphicsToolkit.dipToPix(context, 5.0f), padding1,
				GraphicsToolkit.dipToPix(context, 5.0f) };
		assistPadding = new int[] { padding1, GraphicsToolkit.dipToPix(context, 5.0f), padding1,
				GraphicsToolkit.dipToPix(context, 5.0f) };
		barPadding2 = new int[] { GraphicsToolkit.dipToPix(context, 10.0f),
				GraphicsToolkit.dipToPix(context, 10.0f) };

		edgeInset = GraphicsToolkit.dipToPix(context, 6.0f);
		lineThickness = GraphicsToolkit.dipToPix(context, 1.0f);
		gap = GraphicsToolkit.dipToPix(context, 10.0f);

		// At density 1 these are 100x50 px for a limit box and 180x60 px for the assist box.
		minBarSize = new int[] { GraphicsToolkit.dipToPix(context, 100.0f),
				GraphicsToolkit.dipToPix(context, 50.0f) };
		minAssistSize = new int[] { GraphicsToolkit.dipToPix(context, 180.0f),
				GraphicsToolkit.dipToPix(context, 60.0f) };
	}

	/**
	 * Stores the values that `drawBar` and `drawAssist` print and position by, then requests a
	 * redraw through `invalidateIfVisible`.
	 */
	public void setPriceValues(float total, float single, float highest, float lowest) {
		this.assistTotalValue = total;
		this.assistSingleValue = single;
		this.highestValue = highest;
		this.lowestValue = lowest;

		invalidateIfVisible();
	}


	// 绘制柱状图
	@Override
	protected void drawContent(Canvas canvas, int x0, int y0, int x1, int y1) {

		// The base histogram is drawn first so the callouts paint over it.
		super.drawContent(canvas, x0, y0, x1, y1);

		FytResultBar data = (FytResultBar) this.getDataSource();

		// Without data, or with no items, only the base content is drawn.
		if (data == null || data.items.isEmpty())
			return;

		int xMin, xMax;
		String label;

		// The shared paint may hold a shader, color or alignment left over from the base drawing,
		// so it is cleared first.
		textPaint.reset();
		textPaint.setAntiAlias(true);

		Context context = getContext();
		xMin = this.getMinXIndex();
		xMax = this.getMaxXindex();

			// When both indexes are the same bar, only the lowest-price callout is drawn, since
			// both boxes would sit at the same x.
			if (xMin == xMax) {
				label = context.getString(R.string.lowestPrice);
				drawBar(1, canvas, xMin, label, lowestBarDrawer, lowestLabelDrawer, limitTextDrawer, barColors[0]);
			} else {
				label = context.getString(R.string.lowestPrice);
				drawBar(1, canvas, xMin, label, lowestBarDrawer, lowestLabelDrawer, limitTextDrawer, barColors[0]);
				label = context.getString(R.string.hightestPrice);
				drawBar(2, canvas, xMax, label, highestBarDrawer, highestLabelDrawer, limitTextDrawer, barColors[1]);
			}	

		// Drawn last, so the assist box and its marker sit above the limit callouts.
		drawAssist (canvas);

	}

	/**
	 * Draws one limit callout: `priceKind` 1 uses `lowestValue` and 2 uses `highestValue`. The box
	 * is sized from the measured label and value text, then drawn by `barDrawer` at the bar's x.
	 * The label goes on top, a filled background under it, then the value text, and last a marker
	 * from the box bottom down to below the graph.
	 */
	private void drawBar(int priceKind, Canvas canvas, int fieldIndex, String labelText,
			ArrowRoundRectDrawer barDrawer, TextDrawer labelDrawer,
			TextDrawer valueDrawer, int barLineColor) {

		FytResultBarItem item1 = null;
		Rect rectBar;
		String amountText, valueString, unit;
		int tar1, tar2, max1, max2, yValue;
		int[] lineWidths, valueWidths;
		int labelTextHeight, valueTextHeight;

		FytResultBar data_ = (FytResultBar) this.getDataSource();
		item1 = data_.items.elementAt(fieldIndex);
		int[] barPoint = this.getBarPoint(fieldIndex, priceKind);
		// The marker ends half a tick length below the graph bottom.
		int markerBottomY = getGraphBottom(false) + (tickLength >> 1);
		int xBar = barPoint[0];

		lineWidths = new int[2];
		valueWidths = new int[2];

		int roundedValue = 0, plainValue = 0;
		unit = getFormatedUnit();
		// With this unit the price is rounded to the nearest 100 (12345.6 / 100 = 123.456, rounds
		// to 123, giving 12300); otherwise it is rounded to the nearest whole number. A
		// `priceKind` other than 1 or 2 leaves the value at 0.
		if (unit.indexOf("元/㎡") != -1) {
			if (priceKind == 1)
				roundedValue =  Math.round(lowestValue / 100) * 100;
			else if (priceKind == 2)
				roundedValue =  Math.round(highestValue / 100) * 100;
			amountText = com.ixlezo.util.Util.formatAmountDouble(roundedValue);
			valueString = amountText + unit;
		} else {
			if (priceKind == 1)
				plainValue =  Math.round(lowestValue);
			else if (priceKind == 2)
				plainValue =  Math.round(highestValue);
			amountText = com.ixlezo.util.Util.formatAmountDouble(plainValue);
			valueString = amountText + unit;
		}

		textPaint.setTextSize(labelDrawer.textSize);
		labelTextHeight = GraphicsToolkit.getTextHeight(textPaint);

		// `lineWidths` is the padded `{width, height}` of the label text and `valueWidths` that of
		// the value text.
		lineWidths[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, labelText) + labelPadding[0]
				+ labelPadding[2];
		lineWidths[1] = labelTextHeight + labelPadding[1] + labelPadding[3];

		textPaint.setTextSize(valueDrawer.textSize);
		valueTextHeight = GraphicsToolkit.getTextHeight(textPaint);
		valueWidths[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, valueString)
				+ assistPadding[0] + assistPadding[2];
		valueWidths[1] = GraphicsToolkit.getTextHeight(textPaint) + assistPadding[1]
				+ assistPadding[3];

		// The box width is the wider of the two padded texts, and its height is both heights
		// added, each raised to `minBarSize`. At density 1, texts 60 and 80 px wide give 80, which
		// is raised to 100.
		max1 = lineWidths[0] >= valueWidths[0] ? lineWidths[0]
				: valueWidths[0];
		max2 = lineWidths[1] + valueWidths[1];
		max1 = max1 >= minBarSize[0] ? max1 : minBarSize[0];
		max2 = max2 >= minBarSize[1] ? max2 : minBarSize[1];

		rectBar = new Rect();
		// The allowed area spans the full padded width and the content rect's top (`[1]`) to
		// bottom (`[3]`).
		rectBar.set(getPaddingLeft(), getContentRect()[1], getWidth()
				- getPaddingRight(), getContentRect()[3]);

		
		// The y passed to the drawer is content top plus half the content height plus half the box
		// height. For a 300 px content area and a 60 px box, that is top + 150 + 30 = top + 180.
		tar1 = (getContentRect()[3] - getContentRect()[1]) >> 1;
		tar2 = (max2 >> 1) + tar1;

		Rect[] rects = barDrawer.draw(canvas, max1, max2,
				rectBar, xBar, getContentRect()[1] + tar2);

		textPaint.reset();
		textPaint.setShader(null);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setTextSize(labelDrawer.textSize);
		int xText = rects[0].centerX();
		// Shifts up by half of any extra height the drawer gave the rectangle over `max2`; when
		// they are equal, the label starts at top plus top padding.
		int yText = rects[0].top
				- ((rects[0].height() - max2) >> 1)
				+ labelPadding[1];

		labelTextHeight = GraphicsToolkit.getTextHeight(textPaint);
		labelDrawer.drawText(labelText, xText,
				GraphicsToolkit.getTextYPosition(textPaint, yText + labelTextHeight), textPaint, canvas);

		// The value baseline sits under the label band (`lineWidths[1]`), plus top padding and one
		// value-text height.
		yValue = rects[0].top + lineWidths[1] + assistPadding[1] + valueTextHeight;

		// background below the label: flat top, rounded bottom corners
		Path path = new Path();
		path.reset();

		// The background runs from the bottom of the label band to the box bottom, inset by
		// `cornerRadius2` on the sides and bottom, with a flat top edge.
		int y1 = rects[0].top + lineWidths[1];
		int y2 = rects[0].bottom - cornerRadius2;
		int x1 = rects[0].left + cornerRadius2;
		int x2 = rects[0].right - cornerRadius2;
		RectF _rect = new RectF();

		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y1);
		path.lineTo(x2, y2 - barDrawer.cornerRadius);
		// Each corner arc is taken from a square twice the drawer's corner radius wide. A 0° start
		// swept 90° traces the bottom-right corner, and 90° to 180° the bottom-left.
		_rect.set(x2 - (barDrawer.cornerRadius << 1),
				y2 - (barDrawer.cornerRadius << 1), x2, y2);
		path.arcTo(_rect, 0, 90, false);

		path.lineTo(x1 + barDrawer.cornerRadius, y2);
		_rect.set(x1, y2 - (barDrawer.cornerRadius << 1),
				x1 + (barDrawer.cornerRadius << 1), y2);
		path.arcTo(_rect, 90, 90, false);

		path.lineTo(x1, y1);

		path.close();

		textPaint.setShader(null);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xffE3E3E8);

		canvas.drawPath(path, textPaint);

		int[] a_c = new int[] { 0, 0 };
		float[] a_p = new float[] { 0.0f, 1.0f };
		LinearGradient shader = new LinearGradient(
				x1, y1, x1, y1
						+ GraphicsToolkit.dipToPix(
								getContext(), 3.0f), a_c, a_p,
				Shader.TileMode.CLAMP);
		textPaint.setShader(shader);

		canvas.drawPath(path, textPaint);
		textPaint.setShader(null);

		textPaint.setTextSize(valueDrawer.textSize);
		valueDrawer.drawText(valueString, xText,
				GraphicsToolkit.getTextYPosition(textPaint, yValue), textPaint, canvas);

		textPaint.reset();
		textPaint.setAntiAlias(true);

		// The marker starts just below the box's bottom frame and runs down to `markerBottomY`.
		drawMarker(canvas, xBar, markerBottomY, rects[0].bottom
				+ barDrawer.frameSize, barLineColor);

	}

	/**
	 * Draws the arrowed assist box holding the formatted single value, anchored at
	 * `pixelToXValue(assistSingleValue)` cast to int, plus a marker from the arrow down to below
	 * the graph.
	 */
	private void drawAssist (Canvas canvas) {
		if (assistSingleValue <= 0) return;
		
		Context context = getContext();
		int[] bounds = getContentRect();
		int markerBottomY = getGraphBottom(false) + (tickLength >> 1);
		int assistMaxX = (int)this.pixelToXValue(assistSingleValue);
		int tar1, width1;
		Rect rect1;
		int tar2, max1, rx1, rx2, barWidth, barHeight, xMarkerLine0, yMarkerLineTop;
		int[] ry;
		
		String[] valueTexts = this.getAssistValueTexts();
		String[] labelTexts = { context.getString (R.string.assistTotalPrice), context.getString (R.string.assistSinglePrice)};
		
		// The label is blanked, so only the value text is measured and drawn.
		labelTexts[1] = "";

		int[] desc_width_1 = { 0, 0, 0, 0 };
		int[] desc_width_2 = { 0, 0, 0, 0 };

		measureAssistText (labelTexts[1], valueTexts[1], desc_width_2);
		// Box content height is the value text height plus vertical padding plus one line
		// thickness.
		tar2 = desc_width_2[3] + barPadding2[1];
		tar2 += lineThickness;

		max1 = desc_width_1[0] + gap + desc_width_1[2];
		rx1 = desc_width_2[0] + gap;
		rx2 = rx1 + desc_width_2[2];
		max1 = max1 >= rx2 ? max1 : rx2;
		// Width is value width plus `gap`, plus horizontal padding on both sides, then raised to
		// `minAssistSize`. At density 1, a 100 px value gives 100 + 10 + 20 = 130, raised to 180.
		width1 = max1 + (barPadding2[0] << 1);
		barWidth = width1 >= minAssistSize[0] ? width1 : minAssistSize[0];
		barHeight = tar2 >= minAssistSize[1] ? tar2 : minAssistSize[1];

		rect1 = new Rect();
		rect1.set(bounds[0], bounds[1], bounds[2], bounds[3]);

		// Anchored at content top plus box height, arrow height and a fixed 10 px.
		Rect[] rects = assistBarDrawer.draw(canvas, barWidth, barHeight,
				rect1, assistMaxX, bounds[1] + barHeight
						+ assistBarDrawer.arrowHeight + 10);

		// Text runs between the inner padded edges of the drawn box.
		rx1 = rects[0].left + barPadding2[0];
		rx2 = rects[0].right - barPadding2[0];

		tar1 = rects[0].centerY();
		tar2 = lineThickness + barPadding2[1];

		ry = new int[] { tar1 + tar2, tar1 + tar2, tar1 + tar2 + lineThickness,
				tar1 + tar2 + lineThickness, tar1 + tar2 + lineThickness + barPadding2[1] + lineThickness,
				tar1 + tar2 + lineThickness + barPadding2[1] + lineThickness };

		// The text baseline lands one line thickness plus vertical padding below the box's
		// vertical center.
		tar1 = ry[1] + desc_width_1[3];

		// Passing the measured value width right-aligns the value so it ends at `rx2`.
		drawAssistText (canvas, labelTexts[1], valueTexts[1], rx1, rx2, tar1,
				desc_width_2[2]);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);

		rect1.left = rects[0].left + edgeInset;
		rect1.right = rects[0].right - edgeInset;
			rect1.top = rects[0].centerY() - lineThickness;
			rect1.bottom = rect1.top + lineThickness;
			rect1.top = rect1.bottom;
			rect1.bottom += lineThickness;

		xMarkerLine0 = assistMaxX;
		// `rects[1]`, below its bottom frame, is where this marker starts.
		yMarkerLineTop = rects[1].bottom + assistBarDrawer.frameSize;
		drawMarker(canvas, xMarkerLine0, markerBottomY, yMarkerLineTop, barColors[2]);
	}

	
	/**
	 * Draws the label left-aligned at `x0` and the value starting at `x1 - width2`, so with the
	 * measured width the value ends at `x1`. Both use `assistTextDrawer.textSize` at the same
	 * baseline `y`.
	 */
	private void drawAssistText(Canvas canvas, String labelText, String valueText,
			int x0, int x1, int y, int width2) {
		getAssistDescTextSize();
		float assistTextSize;
		int textY;

		assistTextSize = assistTextDrawer.textSize;
		textPaint.setTextAlign(Paint.Align.LEFT);

		textPaint.setTextSize(assistTextSize);
		textY = GraphicsToolkit.getTextYPosition(textPaint, y);
		assistTextDrawer.drawText(labelText, x0, textY, textPaint,
				canvas);

		textPaint.setTextSize(assistTextSize);
		textY = GraphicsToolkit.getTextYPosition(textPaint, y);
		assistTextDrawer.textSize = assistTextSize;
		assistTextDrawer.drawText(valueText, x1 - width2, textY,
				textPaint, canvas);
	}

	/**
	 * Fills `desc_width` as label width, label height, value width, value height, all measured at
	 * `assistTextDrawer.textSize`; the array must hold at least four entries.
	 */
	private void measureAssistText(String labelText, String valueText, int[] desc_width) {
		getAssistDescTextSize();

		textPaint.setTextSize(assistTextDrawer.textSize);
		desc_width[0] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint,
				labelText);
		desc_width[1] = GraphicsToolkit.getTextHeight(textPaint);

		textPaint.setTextSize(assistTextDrawer.textSize);
		desc_width[2] = (int) GraphicsToolkit.getExactlyTextWidth(textPaint,
				valueText);
		desc_width[3] = GraphicsToolkit.getTextHeight(textPaint);
	}

	private float getAssistDescTextSize() {
		return assistTextDrawer.textSize * 0.8f;
	}

	/**
	 * Formats the total and single assist values. A null result from the formatter becomes a "--"
	 * placeholder, and each value is followed by a space and its unit.
	 */
	private String[] getAssistValueTexts() {
		String[] fmtedValues = new String[2];
		String formatedUnit = getFormatedUnit();
		String totalUnit;

		if (formatedUnit.indexOf("") != -1) {
			totalUnit = "";
			fmtedValues[0] =  Util.formatAmountDouble(this.assistTotalValue);
			fmtedValues[1] =  Util.formatAmountDouble(this.assistSingleValue);
		} else {
			totalUnit = "";
			fmtedValues[0] = Util.formatAmountDouble(this.assistTotalValue);
			fmtedValues[1] = Util.formatAmountDouble(this.assistSingleValue);
		}

		if (fmtedValues[0] == null) {
			fmtedValues[0] = "-- " + totalUnit;
		} else {
			fmtedValues[0] += " " + totalUnit;
		}

		if (fmtedValues[1] == null) {
			fmtedValues[1] = "-- " + formatedUnit;
		} else {
			fmtedValues[1] += " " + formatedUnit;
		}

		return fmtedValues;
	}

	/**
	 * Normalizes the data source's unit with `StringToolkit`; it stays empty when there is no data
	 * source or no unit.
	 */
	private String getFormatedUnit() {
		FytResultBar data = (FytResultBar) this.dataSource;
		String formatedUnit = "";

		if (null != data && null != data.unit) {
			formatedUnit = StringToolkit.normalize(data.unit);
			if (formatedUnit.indexOf("") != -1) {
				formatedUnit = formatedUnit.replace("", "");
			}
		}

		return formatedUnit;
	}
	

	/**
	 * Draws a bar `markerWidth` wide centered on `xMarker`, from `yMarker` down to
	 * `markerBottomY`, with a circle of `markerRadius` at the bottom. A 4 px width spans `xMarker
	 * - 2` to `xMarker + 2`. The paint is left in fill style with this color.
	 */
	private void drawMarker(Canvas canvas, int xMarker, int markerBottomY, int yMarker,
				int color) {
		// Maker and value symbol. set properties.
		textPaint.setShader(null);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(color);
		textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);

		int x0 = xMarker - (markerWidth >> 1);
		int x1 = xMarker + (markerWidth >> 1);
		canvas.drawRect(x0, yMarker, x1, markerBottomY, textPaint);
		canvas.drawCircle(xMarker, markerBottomY, markerRadius, textPaint);
	}

	// Accessories
	public void setLimitTextDrawer(TextDrawer $value) {
		// Replaces the drawer for the value text in both limit callouts, then requests a redraw.
		limitTextDrawer = $value;

		invalidateIfVisible();
	}

	/**
	 * Replaces the arrowed box drawer used by `drawAssist`; its arrow height and frame size also
	 * set the box anchor and where the marker starts.
	 */
	public void setAssistBackgroundDrawer(ArrowRoundRectDrawer $value) {
		assistBarDrawer = $value;

		invalidateIfVisible();
	}
	
	/**
	 * Replaces the assist text drawer; its text size drives both measuring and drawing of the
	 * assist value.
	 */
	public void setAssistTextDrawer(TextDrawer $value) {
		assistTextDrawer = $value;

		invalidateIfVisible();
	}
}
