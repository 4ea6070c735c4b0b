/*
 * Shows a full-screen ad image whose URL and click-through link arrive as intent extras. onCreate
 * drops the title bar, inflates the layout, wires the image and close button to the shared
 * onClick, then starts the image load. Tapping the image opens the link in a web page and closes
 * the ad, while the close button only closes it. finish is overridden so every exit leaves without
 * a transition animation.
 */
package cn.ixrelia.creprice.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import com.vincent.module.image.ImageLoader
import com.vincent.module.image.displayer.config.DisplayConfigBuilder

class AdImageActivity: TrendBasicActivity() {
    private var imageUrl = ""
    private var webUrl = ""

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.ivClose-> {
                this.finish()
            }

            // The link is passed under "web_url_key". The ad finishes right after starting the web
            // page, so back returns past the ad rather than to it.
            R.id.ivAdImg-> {
                val intent = Intent(this, CommonWebActivity::class.java)
                intent.putExtra("web_url_key", webUrl)
                this.startActivity(intent)
                this.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, which is why this comes
        // ahead of setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_ad_image)
        bindClickListeners()
        loadImage()
    }

    private fun loadImage() {
        // A missing extra falls back to an empty string instead of null, so the loader and the web
        // page always get a non-null value.
        imageUrl = intent.getStringExtra("imageUrl")?:""
        webUrl = intent.getStringExtra("webUrl")?:""

        val imageLoader = ImageLoader.getInstance()
        val config = DisplayConfigBuilder()
        config.url(imageUrl)
        config.view(findViewById<ImageView>(R.id.ivAdImg))
        imageLoader.display(config.build())
    }

    override fun finish() {
        super.finish()
        // Zero resources cancel the exit animation for every path that calls finish.
        super.overridePendingTransition(0, 0)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivAdImg).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
    }
}
