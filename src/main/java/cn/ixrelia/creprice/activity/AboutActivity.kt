/*
 * Shows the about page and closes it when its root layout is tapped. Page statistics are kept
 * paired: onResume starts and onPause ends the same page name, and duration tracking is switched
 * off in onCreate.
 */
package cn.ixrelia.creprice.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.activity.BasicActivity
import cn.ixrelia.creprice.basic.util.PageStatistics

class AboutActivity: BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the base activity's setup runs against this
        // view tree.
        super.setContentView(R.layout.activity_about)
        super.onCreate(savedInstanceState)
        PageStatistics.setActivityDurationTrack(false)
        findViewById<TextView>(R.id.btn_sendFeedback).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Views are matched by identity, not by id, so only the root layout's tap reaches finish
        // here; other clicks go only to the base handler.
        when(v) {
            rootLayout->{
                this.finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        PageStatistics.onPageEnd("关于页")
    }

    override fun onResume() {
        super.onResume()
        PageStatistics.onPageStart("关于页")
    }
}
