/*
 * Test screen with three buttons: the first opens FabuActivity, the second opens
 * EditReleaseActivity, and the third calls stopGPS and then startGPS on the LocationManager
 * instance. ButterKnife.bind in onCreate connects the annotated methods to the buttons.
 */
package com.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lib.map.LocationManager;
import com.manager.R;

public class TestActivity extends AppCompatActivity {
    @OnClick(R.id.btn1)
    void jump1() {
        startActivity(new Intent(this, FabuActivity.class));
    }

    @OnClick(R.id.btn2)
    void jump2() {
        startActivity(new Intent(this, EditReleaseActivity.class));
    }

    @OnClick(R.id.btn3)
    void jump3() {
        LocationManager.getInstance(this).stopGPS();
        LocationManager.getInstance(this).startGPS();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_m);
        // bind must come after setContentView, because it looks up btn1 to btn3 in the layout that
        // call has just set.
        ButterKnife.bind(this);
    }
}
