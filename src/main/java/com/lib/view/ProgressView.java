package com.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 等待提示：布局里的一块（通常是转圈和一行提示文字），开始时显示，结束时隐藏。
 * startProgress/stopProgress 交给 show/hide，子类改写其中任一对即可。
 */
public class ProgressView extends LinearLayout {

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void show(String message) {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void startProgress(String message) {
		show(message);
	}

	public void stopProgress() {
		hide();
	}
}
