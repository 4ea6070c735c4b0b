package cn.ixrelia.creprice.basic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixlezo.entity.BasicInfo;
import com.lib.hardware.DialogHelper;
import cn.ixrelia.creprice.basic.util.PageStatistics;

/**
 * Base of the tab fragments: context is the host activity from onAttach on (it also owns the
 * fragment's LiveData observers), presenter shows its loading tips and dialogs, clicks reach
 * onClick, and the shortcuts open screens (with a BasicInfo as extra "info") and report events.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public FragmentActivity context;
    /** The host activity too, under the name the map tab reads. */
    public Activity activity;
    public DialogHelper presenter;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = (FragmentActivity) ctx;
        activity = context;
        presenter = new DialogHelper(ctx);
    }

    @Override
    public void onClick(View v) {

    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openActivityWithInfo(Class<?> cls, BasicInfo info) {
        Intent intent = new Intent();
        intent.putExtra("info", info);
        intent.setClass(context, cls);
        startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Only reports content as an event to PageStatistics; nothing is shown on screen.
     */
    public void showToast(String content) {
        PageStatistics.onEvent(context, content);
    }
}
