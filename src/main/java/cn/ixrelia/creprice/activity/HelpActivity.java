package cn.ixrelia.creprice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.ixrelia.creprice.R;

/**
 * First-launch help of the map tab: what the map shows and how to reach the nearby tools. The
 * button closes it.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
