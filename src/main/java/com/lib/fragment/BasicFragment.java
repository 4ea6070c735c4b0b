/*
 * Base fragment that keeps its host activity in a public field and serves as a click listener for
 * subclasses to extend.
 */
package com.lib.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础fragment
 */
public class BasicFragment extends Fragment implements View.OnClickListener {
    ////////////////////////////////////////////////////////////////////////////
    //Fragment基础功能处理
    ////////////////////////////////////////////////////////////////////////////
    public Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set here, so the field stays null until view creation begins.
        activity = getActivity();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Clicks do nothing unless a subclass overrides this.
     */
    @Override
    public void onClick(View v) {
    }

}
