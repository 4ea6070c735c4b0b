package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 年份选择控件
 */
public class YearSpinner extends Spinner {
	
	private short beginYear = 0;		//开始年份
	private short endYear = 0;		//结束年份
	
	/**
	 * Initializes a new instance of the YearSpinner class.
	 */
	public YearSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
		
		// 初始化
		initData(context);
	}

	/**
	 * Initializes a new instance of the YearSpinner class.
	 */
	public YearSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
		
		// 初始化
		initData(context);
	}
	
	/**
	 * 初始化
	 */
	private void initData(Context context) {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int beginYear = 1900;
		
		setYears(currentYear, beginYear);
	}
	
	/**
	 * 设置可选择的年份范围
	 * @param beginYear 开始年份
	 * @param endYear 结束年份
	 */
	public void setYears(int beginYear, int endYear) {
		
		int size = beginYear - endYear + 2;		//默认多显示一个“请选择”项，表示选择无
		int index = 1;
		String[] ayears = new String[size];
		
		// 初始化年份的数据源
		ayears[0] = "请选择";
		for (int i=beginYear; i>=endYear; i--) {
			ayears[index++] = String.format("%d年", i);
		}
		this.beginYear = (short) beginYear;
		this.endYear = (short) endYear;
		
		// 设置新的值
		super.setTexts(ayears);
	}
	
	/**
	 * 获取当中选中的年
	 * @param position 当前选中项的位置
	 * @return int 当前选中的年。如果选择“请选择”项或者未选中任何一项目，则返回0
	 */
	public int getSelectedYear(int position) {
		int result = 0;
		
		if (position > 0 && position < super.texts.length) {
			result = (beginYear - position +1);
		}
		
		return result;
	}
	
	/**
	 * 设置需要选中的年份
	 * @param year
	 */
	public void setSelectionYear(int year) {
		int position = 0;
		
		if (year <= beginYear && year >= endYear) {
			position = (beginYear - year +1);
		}
		
		super.setSelection(position);
	}
	
	@Override
	public void setTexts(String[] texts) {
		//年份是有序的，不能直接设置需要显示的内容项
	}

}
