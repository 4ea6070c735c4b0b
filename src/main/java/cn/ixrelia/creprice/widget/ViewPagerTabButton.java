/*
 * A button that paints a bar across its bottom edge, with a separate color and thickness when
 * selected. Thicknesses start as dip defaults converted to pixels, then styled attributes may
 * replace them. Each setter invalidates, so the next onDraw picks up the new value.
 */
package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import cn.ixrelia.creprice.R;

/**
 * 
 * ClassName:ViewPagerTabButton Description: viewpage 切换button
 * 
 */
public class ViewPagerTabButton extends Button {

	/**
	 * Bar colors for the unselected and selected states, as ARGB values that are fully opaque by
	 * default.
	 */
	private int lineColor = 0xFF6F8FC7;
	private int lineColorSelected = 0xFF6F8FC7;
	private int lineHeight = 2;
	private int lineHeightSelected = 6;
	private Paint linePaint = new Paint();
	public ViewPagerTabButton(Context context) {
		this(context, null);
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getLineColorSelected() {
		return lineColorSelected;
	}

	@Override
	public int getLineHeight() {
		return lineHeight;
	}

	public int getLineHeightSelected() {
		return lineHeightSelected;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		linePaint.setColor(isSelected() ? lineColorSelected : lineColor);
		int lineHeightTmp = isSelected() ? lineHeightSelected : lineHeight;
		// The bar fills the bottom lineHeightTmp pixels. With a 6 dp selected height at density 2
		// and a measured height of 100, it spans y 88 to 100.
		canvas.drawRect(0f, getMeasuredHeight() - lineHeightTmp, getMeasuredWidth(), getMeasuredHeight(), linePaint);
	}

	public void setLineColor(int value) {
		this.lineColor = value;
		invalidate();
	}

	public void setLineColorSelected(int value) {
		this.lineColorSelected = value;
		invalidate();
	}

	@Override
	public void setLineHeight(int value) {
		this.lineHeight = value;
		invalidate();
	}

	public void setLineHeightSelected(int value) {
		this.lineHeightSelected = value;
		invalidate();
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 将dip转换成px
		lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeight, getResources()
				.getDisplayMetrics());
		lineHeightSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeightSelected,
				getResources().getDisplayMetrics());

		// 初始化属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);
		this.lineColor = a.getColor(R.styleable.ViewPagerExtensions_vpe_g_lineColor, lineColor);
		this.lineColorSelected = a.getColor(R.styleable.ViewPagerExtensions_vpe_h_lineColorSelected, lineColorSelected);
		this.lineHeight = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_vpe_i_lineHeight, lineHeight);
		this.lineHeightSelected = a.getDimensionPixelSize(R.styleable.ViewPagerExtensions_vpe_j_lineHeightSelected, lineHeightSelected);

		// Recycling gives the TypedArray back, so it must not be read after this.
		a.recycle();
	}

}
