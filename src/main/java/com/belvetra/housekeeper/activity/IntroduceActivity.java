/*
 * Shows the about screen, looking up its views right after the layout is set in onCreate. When the
 * client setting is jinzheng, it replaces the intro text and title and hides the company, address,
 * phone and email lines. Otherwise the layout's own content stays. Tapping the back view finishes
 * the activity.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;

/**
 * 类描述:关于
 */
public class IntroduceActivity extends BasicActivity {

    private TextView tv_introduce,tv_title,tv_company,tv_address,tv_email,telText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            // The layout is set before the base onCreate runs, so the lookups below find their
            // views.
            setContentView(R.layout.acticity_introduce);
            super.onCreate(savedInstanceState);
            tv_introduce = (TextView) findViewById(R.id.tv_introduce);
            tv_title =(TextView)findViewById(R.id.tv_title);
            tv_company=(TextView)findViewById(R.id.tv_company);
            tv_address=(TextView)findViewById(R.id.tv_address);
            telText=(TextView)findViewById(R.id.telText);
            // The email view's id comes from the com.manager resource class, unlike the other ids
            // here.
            tv_email =(TextView)findViewById(com.manager.R.id.tv_email);

            if (Constants.app_client == Constants.client.jinzheng) {
                tv_introduce.setText(com.lib.R.string.aboutContent);
                tv_title.setText("金正智能估价简介");
                tv_company.setVisibility(View.GONE);
                tv_address.setVisibility(View.GONE);
                telText.setVisibility(View.GONE);
                tv_email.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
	}

	/**
	 * Empty because all view setup happens in onCreate.
	 */
	@Override
    public void initView() {

	}

	public void onClick(View v) {
        try{
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back: {
                    this.finish();
                }
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
	}
}
