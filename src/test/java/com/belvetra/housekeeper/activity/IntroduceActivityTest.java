package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.Constants;

/** The about page, which the jinzheng client shows under its own title. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @After
    public void defaultClient() {
        Constants.app_client = Constants.client.fangjiaguanjia;
    }

    private static IntroduceActivity open() {
        return Robolectric.buildActivity(IntroduceActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theClientDecidesTheTitleAndTheContacts() {
        IntroduceActivity about = open();
        assertEquals("房价管家简介", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_company).getVisibility());

        Constants.app_client = Constants.client.jinzheng;
        IntroduceActivity jinzheng = open();
        assertEquals("金正智能估价简介", ((TextView) jinzheng.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, jinzheng.findViewById(R.id.tv_company).getVisibility());
        assertEquals(View.GONE, jinzheng.findViewById(R.id.telText).getVisibility());
    }
}
