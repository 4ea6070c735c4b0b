package com.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.fragment.BasicFragment;
import com.manager.R;
import com.manager.activity.AddEstateActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 管家还没有房产时的页面：一个“添加房产”按钮，点了打开添加房产页。
 */
public class ManagerDefaultFragment extends BasicFragment {
	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fr_manager_default, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		unbinder.unbind();
		super.onDestroyView();
	}

	void addHouse() {
		startActivity(new Intent(activity, AddEstateActivity.class));
	}
}
