/*
 * Account-binding screen: it sets its layout, connects the skip and bind controls to the
 * activity's own click handling, and keeps two intent extras and a progress view for later use.
 * Errors during setup are printed and logged instead of ending the activity.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.util.LC;
import com.belvetra.housekeeper.widget.ProgressView;
import com.manager.R;

public class BindActivity extends BasicActivity {
    private LinearLayout ll_skip;
    private Button btn_bind;
    private EditText et_name, et_password;
    private String access_code;
    private String opensource;
    private ProgressView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so views already exist when the base class
            // setup runs.
            setContentView(R.layout.acticity_bind);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    @Override
    public void initView() {
        try {
            ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
            btn_bind = (Button) findViewById(R.id.btn_bind);
            // Passing this only compiles because the activity is itself a click listener.
            ll_skip.setOnClickListener(this);
            btn_bind.setOnClickListener(this);
            // This id and the progress view id come from a different generated R class than the
            // others.
            et_name = (EditText) findViewById(cn.ixrelia.creprice.R.id.et_name);
            et_password = (EditText) findViewById(R.id.et_password);
            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent, so both fields may be null.
            opensource = intent.getStringExtra("openSource");
            access_code = intent.getStringExtra("access_code");
            mLoadingView = (ProgressView) findViewById(cn.ixrelia.creprice.R.id.account_login_id_login_progress);

        } catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }

}
