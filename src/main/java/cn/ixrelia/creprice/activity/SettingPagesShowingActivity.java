/*
 * Shows one photo full screen, with the community name from the SettingMyPhotoEntity extra as the
 * title. onCreate reads the entity and wires the back area. The first onStart then adds a
 * NetworkImageView to the container and loads the entity's image URL, with the progress bar shown
 * from load start until the load finishes.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.tmp.NetworkImageView;
import cn.ixrelia.creprice.tmp.SettingMyPhotoEntity;

public class SettingPagesShowingActivity extends BasicActivity {
    private TextView titleView;
    private ViewGroup imageContainer;
    private SettingMyPhotoEntity photoEntity;
    private ProgressBar loadingView;
    /**
     * Set once the image view has been added, so later onStart calls, such as after the screen
     * returns from the background, add no second image.
     */
    private boolean imageAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages_showing_container);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.imageContainer = (ViewGroup) findViewById(R.id.pages_showing_container_id_image_group);
        this.loadingView = (ProgressBar) findViewById(R.id.pages_showing_container_image_id_loading);
        View backView = findViewById(R.id.ll_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingPagesShowingActivity.this.finish();
                }
            });
        }
        Intent intent = getIntent();
        if (intent != null) {
            photoEntity = (SettingMyPhotoEntity) intent.getSerializableExtra("BundleKeySettingPersonalShowingPage");
            if (photoEntity != null) {
                titleView.setText(photoEntity.getmR_ha_name());
            }
        }
    }
    /**
     * The image is loaded in the first onStart, after onCreate has read the entity. Nothing is loaded when
     * that extra was absent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (photoEntity != null && !imageAdded) {
            imageAdded = true;
            NetworkImageView imageView = new NetworkImageView(this);
            // The image fills the container and is centered in it.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageContainer.addView(imageView, imageParams);
            imageView.startLoadingWithUrl(photoEntity.getmR_imageurl(), new NetworkImageView.IOnImageLoadingListener() {
                public void onImageLoadingStart() {
                    setLoading(true);
                }

                public void onImageLoadingFinished(String imageUrl) {
                    setLoading(false);
                }
            });
        }
    }

    /**
     * Image load start and finish toggle the progress bar, and a missing bar is ignored.
     */
    private void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
