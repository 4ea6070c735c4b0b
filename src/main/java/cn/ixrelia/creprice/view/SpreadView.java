/*
 * Draws a pulsing locator: a center circle labelled "500m" over up to five rings that grow and
 * fade. Each onDraw advances every ring, starts a new one once the newest passes maxRadius, drops
 * the oldest beyond five, and reschedules itself with postInvalidateDelayed. radii and alphas are
 * parallel lists kept the same length.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:SpreadView Description: 定位动画
 * 
 */
public class SpreadView extends View {

	/**
	 * Center circle radius, also added to every ring's offset when it is drawn.
	 */
	private int baseRadius = 20; // 半径

	private int speed = 15; // 扩散速度

	/**
	 * Spawn threshold for the next ring, not a size cap; growth stops at 300.
	 */
	private int maxRadius = 50; // 最大扩散半径

	private int refreshDelay = 200; // 刷新延时
	private List<Integer> radii = new ArrayList<Integer>();
	private List<Integer> alphas = new ArrayList<Integer>();
	// 中心点坐标
	private float centerX;
	private float centerY;
	// 中心圆的画笔
	private Paint centerPaint;
	// 扩散圆的画笔
	private Paint wavePaint;

	private Paint textPaint;

	public SpreadView(Context context) {
		this(context, null);
	}

	public SpreadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpreadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyle, 0);
		baseRadius = t.getInt(R.styleable.SpreadView_spread_e_radius, baseRadius);
		maxRadius = t.getInt(R.styleable.SpreadView_spread_d_maxRadius, maxRadius);
		int centPaintColor = t.getColor(R.styleable.SpreadView_spread_a_centerColor, ContextCompat.getColor(context, R.color.theme_red));
		int wavePaintColor = t.getColor(R.styleable.SpreadView_spread_f_spreadColor, ContextCompat.getColor(context, R.color.theme_red));
		speed = t.getInt(2, speed);
		t.recycle();

		// 初始化中心圆画笔
		centerPaint = new Paint();
		centerPaint.setColor(centPaintColor);
		centerPaint.setAntiAlias(true);
		// Seeds one ring so the lists are never empty; onDraw reads the last entry on every frame.
		alphas.add(255);
		radii.add(0);

		// 初始化扩散圆画笔
		wavePaint = new Paint();
		wavePaint.setAntiAlias(true);
		wavePaint.setAlpha(255);
		wavePaint.setColor(wavePaintColor);
		// 中心文字
		textPaint = new Paint();
		textPaint.setAlpha(255);
		textPaint.setColor(centPaintColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int index = 0;
		while (index < radii.size()) {
			int alpha = alphas.get(index);
			wavePaint.setAlpha(alpha);
			int radius = radii.get(index);
			canvas.drawCircle(centerX, centerY, baseRadius + radius, wavePaint);
			if (alpha > 0 && radius < 300) {
				// Alpha drops by speed but floors at 1, so only the 300 limit stops a ring. With
				// speed 15 it goes 255, 240, ... 15, then 1.
				alpha = (alpha - speed) > 0 ? (alpha - speed) : 1;
				alphas.set(index, alpha);
				radius = radius + speed;
				radii.set(index, radius);
			}
			++index;
		}
		// With defaults the newest ring goes 0, 15, 30, 45, 60, so a ring starts every fourth
		// frame, roughly every 800 ms.
		if (radii.get(radii.size() - 1) > maxRadius) {
			radii.add(0);
			alphas.add(255);
		}
		// At most one ring is added per frame, so one removal keeps the count at five.
		if (radii.size() > 5) {
			radii.remove(0);
			alphas.remove(0);
		}

		// 画中心圆
		canvas.drawCircle(centerX, centerY, baseRadius, centerPaint);
		textPaint.setTextSize(50);
		canvas.drawText("500m", centerX, centerY, textPaint);
		// 延时刷新View，实现动画效果
		postInvalidateDelayed(refreshDelay);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = h / 2;
	}
}
