/*
 * Sends the user's feedback text and optional contact details to the server and reports the
 * outcome. Tapping the send button checks connectivity first. requestData then checks that the
 * content is not empty, shows a progress view, and builds parameters with app, user and device
 * details for Network.getData. The callback passes the reply to dealData and stops the progress
 * view. dealData turns the reply code into a toast and finishes the activity on success. Page time
 * is reported to the analytics agent by hand in onResume and onPause.
 */
package com.belvetra.housekeeper.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.R;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BasicActivity {

    private LinearLayout ll_send;
    private EditText et_content,et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acticity_feedback);
        super.onCreate(savedInstanceState);
        // Automatic activity duration tracking is turned off so the onPageStart and onPageEnd
        // calls below record this screen as a named page.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈页");
    }

    @Override
    public void initView() {
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_send.setOnClickListener(this);

        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText)findViewById(R.id.et_contact);
        // requestData starts this view only when the lookup found it.
        mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
    }

    /**
     * 方法描述：被点击时调用
     */
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back: {
                    finish();
                }
                break;
                case R.id.ll_send: {
                    if (Util.checkNetwork(this)) {
                        requestData();
                    } else {
                        ToastUtil.show(R.string.no_active_network);
                    }

                }
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private ProgressView mLoadingView;

    private void requestData() {
        try {
            // Empty feedback shows a prompt and sends nothing.
            if (et_content.getText().toString() != null && et_content.getText().toString().length() != 0) {

                if (mLoadingView != null) {
                    hideSoftInput(et_content.getWindowToken());
                    mLoadingView.startProgress("正在提交...");
                }
                UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
                RequestParams params = new RequestParams();

                params.put("key", Util.getAppKey());// 应用key
                params.put("matchrand", "YOUR_MATCHRAND");
                params.put("uid", userInfo.getUserId());//用户ID
                params.put("client", getString(com.lib.R.string.app_name));// 渠道标识
                params.put("versionname", "android");
                params.put("sn", Util.getAppID(this)); // 应用ID
                params.put("version", Util.getVersionName(this));//版本号
                params.put("remark", et_content.getText().toString());//反馈内容
                params.put("contact", et_contact.getText().toString());//联系方式
                params.put("telmodel", Build.MODEL);//手机类型
                params.put("telosmodel", Build.VERSION.RELEASE);//手机系统

                // The listener runs dealData before stopping progress, and dealData may already
                // have finished the activity on success.
                Network.getData(params, Network.RequestID.client_feedback, new Network.IDataListener() {

                    @Override
                    public void onAchieved(Object obj) {
                        dealData(obj);
                        mLoadingView.stopProgress();
                    }
                });
            } else {
                ToastUtil.show(com.lib.R.string.pleaseEnterFeedbackContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            // Ends the spinner if building or sending the request threw after it started.
            mLoadingView.stopProgress();
        }
    }

	/*
     * 方法描述：根据网络请求返回的结果提示用户
	 */

    protected void dealData(Object obj) {
        // This default message is kept when the reply is null, does not split into exactly two
        // parts on "=", or carries an unlisted code.
        String outcome = "提交失败";
        String result = (String) obj;
        if (result != null) {
            // The expected form is code=text: "0=ok" gives parts ["0","ok"]. A reply of "0=" gives
            // one part, because split drops trailing empty strings, so it counts as a failure.
            String[] parts = result.trim().split("\\=");

            if (parts != null && parts.length == 2) {
                // Code 0 means success: show a toast, close the page, and return so the failure
                // toast below is skipped.
                if (parts[0].equalsIgnoreCase("0")) {
                    outcome = "提交成功";
                    ToastUtil.show(outcome);
                    finish();
                    return;
                } else if (parts[0].equalsIgnoreCase("3041")) {
                    outcome = "用户名或密码错误";
                } else if (parts[0].equalsIgnoreCase("3050")) {
                    outcome = "添加的反馈已经存在";
                } else if (parts[0].equalsIgnoreCase("4000")) {
                    outcome = "添加反馈失败";
                } else if (parts[0].equalsIgnoreCase("3044")) {
                    outcome = "登陆异常，如有问题，请致电 000-00000000";
                }
            }
        }
        ToastUtil.show(outcome);
    }

    private void hideSoftInput(IBinder token) {
        // A null token, for example from a view not attached to a window, skips hiding the
        // keyboard.
        if (token != null) {
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
