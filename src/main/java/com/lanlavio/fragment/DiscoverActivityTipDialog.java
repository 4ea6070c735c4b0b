/*
 * 发现页面提示 as a full-screen, non-cancelable DialogFragment. showIfNeeded shows it only when
 * TipPreference allows it. Every button dismisses the dialog. btn_never_tip also records the
 * never-show choice. btn_photo opens DiscoveryActivity for a logged-in user, and sends anyone else
 * to login.
 */
package com.lanlavio.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.discoverandsupplementha.lib.preference.TipPreference;
import com.ixlezo.util.NavigationHelper;
import com.lanlavio.R;
import com.lanlavio.activity.DiscoveryActivity;
import com.seltarel.UserManager;

/**
 * 发现页面提示
 */

public class DiscoverActivityTipDialog extends DialogFragment implements View.OnClickListener {

    private static DiscoverActivityTipDialog create() {
        return new DiscoverActivityTipDialog();
    }

    public static void show(FragmentActivity activity) {
        // The fixed tag lets the fragment manager identify this dialog after it is added.
        create().show(activity.getSupportFragmentManager(), "DiscoverActivityTipDialog");
    }

    public static void showIfNeeded(FragmentActivity activity) {
        // This preference check is the only gate. Calling show directly skips it.
        if (TipPreference.shouldShowTip(activity)) {
            show(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, because DialogFragment sets the
        // dialog's content view there, and window features cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation; //设置对话框动画
        super.onActivityCreated(savedInstanceState);
        // A fully transparent window background lets the layout's own background show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Stretches the dialog window to the whole screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discovery_fragment_discovery_activity_tip, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_never_tip).setOnClickListener(this);
        view.findViewById(R.id.btn_photo).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_tip_parent)).getBackground().setAlpha(20);
        // Back presses and outside touches do not close the dialog, so only the three buttons can
        // end it.
        setCancelable(false);
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // btn_close needs no action of its own and goes straight to dismiss below.
        if (id != R.id.btn_close) {
            if (id == R.id.btn_never_tip) {
                TipPreference.setNeverShowTip(getActivity());
            } else if (id == R.id.btn_photo) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    startActivity(new Intent(getActivity(), DiscoveryActivity.class));
                } else {
                    NavigationHelper.toLogin();
                }
            }
        }
        // This is reached for every button, including after the login redirect.
        dismiss();
    }
}
