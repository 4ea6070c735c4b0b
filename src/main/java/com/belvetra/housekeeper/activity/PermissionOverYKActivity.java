/*
 * Shows a screen with a login link, a register link and a close button. The links open
 * LoginActivity and RegisterActivity without finishing this screen. The close button and the back
 * key both end it with result code 101.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.RegisterActivity;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.util.LC;

public class PermissionOverYKActivity extends BasicActivity {
    private TextView tv_login, tv_register;
    private Button btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before the base onCreate runs. All view lookups and listeners are
            // set up here instead of in initView, which stays empty.
            setContentView(R.layout.activity_permissionoveryk);
            super.onCreate(savedInstanceState);
            tv_login = (TextView) findViewById(R.id.tv_login);
            tv_register = (TextView) findViewById(R.id.tv_register);
            btn_close = (Button) findViewById(R.id.btn_close);

            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PermissionOverYKActivity.this, LoginActivity.class));
                }
            });

            tv_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PermissionOverYKActivity.this, RegisterActivity.class));
                }
            });
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same result code 101 as onBackPressed, so the caller sees one
                    // outcome for either way of leaving.
                    setResult(101);
                    PermissionOverYKActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        setResult(101);
        PermissionOverYKActivity.this.finish();
    }
}
