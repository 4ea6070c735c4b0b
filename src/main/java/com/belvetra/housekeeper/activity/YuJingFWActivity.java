/*
 * Lets the user pick lower and upper unit-price alert thresholds for an estate with two number
 * pickers. initView derives a unit price from the estate's sale price and building area and fills
 * each picker with getbd labels at fixed percentages. Each picker's change handler then rewrites
 * its text view with the price that getcurrentbd reads back out of the chosen label.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.entity.EstateInfo;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringUtils;

public class YuJingFWActivity extends BasicActivity {
	private String[] arr_low;
	private String[] arr_high;
	private NumberPicker np_low,np_high;
	private TextView tv_low,tv_high;
	private EstateInfo estateInfo;
	/**
	 * Replaced in initView by sale price divided by building area. A zero area gives Infinity or
	 * NaN from the float division rather than an exception.
	 */
	private float singleprice=6260;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_yujingfw);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	/**
	 * Example: singleprice 6260 and range -10 give 6260*90/100 = 5634, which is rounded, passed
	 * through StringUtils.strToENNum and followed by "(-10%)".
	 */
	String getbd(int range){
		return StringUtils.strToENNum(""+Math.round(singleprice*(100+range)/100))+"("+range+"%)";
	}
	/**
	 * Keeps the label text before "(", which is the formatted price from getbd. A label without
	 * "(" makes substring throw.
	 */
	String getcurrentbd(NumberPicker np,int index){
		String dis = np.getDisplayedValues()[index];
		int i = dis.indexOf("(");
		return dis.substring(0, i);
	}
	@Override
	public void initView() {
		try {
			estateInfo = (EstateInfo) getIntent().getSerializableExtra("einfo");
			singleprice=Util.pareFloat(estateInfo.getSaleprice())/estateInfo.getTerm().getBldgarea();
			np_low = (NumberPicker) findViewById(R.id.np_low);
			np_high = (NumberPicker) findViewById(R.id.np_high);
			// Offsets run from -1% to -10% in steps of 1, then from -20% to -50% in steps of 10,
			// giving 14 labels at picker indexes 0 to 13.
			arr_low= new String[]{getbd(-1),getbd(-2),getbd(-3),getbd(-4),getbd(-5),getbd(-6),getbd(-7),getbd(-8),getbd(-9),getbd(-10),
					              getbd(-20),getbd(-30),getbd(-40),getbd(-50)
			};
			np_low.setDisplayedValues(arr_low);
			np_low.setMinValue(0);
			np_low.setMaxValue(arr_low.length-1);
			np_low.setWrapSelectorWheel(true);
			arr_high= new String[]{getbd(1),getbd(2),getbd(3),getbd(4),getbd(5),getbd(6),getbd(7),getbd(8),getbd(9),getbd(10),
		              getbd(20),getbd(30),getbd(40),getbd(50)
			};
			np_high.setDisplayedValues(arr_high);
			np_high.setMinValue(0);
			np_high.setMaxValue(arr_high.length-1);
			tv_low=(TextView) findViewById(R.id.tv_low);
			tv_high=(TextView) findViewById(R.id.tv_high);
			// The starting texts use the 99% and 101% prices, the same values as index 0 of each
			// picker.
			tv_low.setText("低于"+StringUtils.strToENNum(""+Math.round(singleprice*99/100))+"元/m²");
			tv_high.setText("高于"+StringUtils.strToENNum(""+Math.round(singleprice*101/100))+"元/m²");
		    np_low.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
		            @Override
		            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		                //Display the newly selected price from picker
		            	tv_low.setText("低于"+getcurrentbd(picker,newVal)+"元/m²");
		            }
		    });
		    np_high.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	            @Override
	            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	                //Display the newly selected price from picker
	            	tv_high.setText("高于"+getcurrentbd(picker,newVal)+"元/m²");
	            }
		    });
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
			break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

}
