/*
 * Draws a map marker: a place name and a price per square metre over two pulsing ring images.
 * showLocation shows the name and first price at once, then queues a runnable that five seconds
 * later calls setPrice, which relabels the marker as nearby 500 m, shows the second price and
 * starts both pulses. hide cancels the queued runnable, stops the animations, clears the text and
 * makes the content invisible. pendingPrice keeps the single queued runnable, so a later
 * showLocation or hide cancels the earlier switch.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;

public class LocationMarker extends FrameLayout {
    private TextView nameText;

    private TextView priceText;

    private ImageView innerPulse;

    private ImageView outerPulse;

    View rootView;

    /**
     * Bound to the looper of the thread that builds the view, so the delayed switch runs on that
     * thread.
     */
    private final Handler handler = new Handler();

    private Runnable pendingPrice;

    public LocationMarker(Context context) {
        super(context);
        initViews(context);
    }

    public LocationMarker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent and then added, so the layout's root layout_ attributes are
        // ignored and FrameLayout defaults apply.
        rootView = LayoutInflater.from(context).inflate(R.layout.location_drawable, null);
        innerPulse = (ImageView) rootView.findViewById(R.id.inner_pulse);
        outerPulse = (ImageView) rootView.findViewById(R.id.outer_pulse);
        nameText = (TextView) rootView.findViewById(R.id.name);
        priceText = (TextView) rootView.findViewById(R.id.price);
        this.addView(rootView);
    }

    private void startInnerPulse() {
        // True makes the scale and alpha children share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);

        // The inner ring grows from 1.0 to 1.3 times about its centre while fading from full to
        // half opacity, every 2000 ms without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.setDuration(2000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Fill-after keeps the last frame if the set stops, until hide clears the animation.
        animationSet.setFillAfter(true);

        innerPulse.startAnimation(animationSet);
    }

    private void startOuterPulse() {
        AnimationSet animationSet = new AnimationSet(true);

        // The outer ring's ranges start where the inner ring's end, scale 1.3 to 1.6 and alpha 0.5
        // to 0.1.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1.6f, 1.3f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);

        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.setDuration(2000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        outerPulse.startAnimation(animationSet);
    }

    public void hide() {
        // Cancelling first stops a delayed setPrice from making the marker visible again after it
        // is hidden.
        handler.removeCallbacks(pendingPrice);
        innerPulse.clearAnimation();
        outerPulse.clearAnimation();
        nameText.setText("");
        priceText.setText("");
        rootView.setVisibility(View.INVISIBLE);
    }

    public void showLocation(String cityName, double flatPrice, double price) {
        rootView.setVisibility(View.VISIBLE);

        // 名称超过6个字时只显示前5个字,多余的用...表示
        if (cityName.length() > 6) {
            // Example: a 7-character name "ABCDEFG" shows as "ABCDE..."; a 6-character name is
            // shown whole. A null name throws here.
            String name = cityName.substring(0, 5) + "...";
            cityName = name;
        }
        nameText.setText(cityName);
        priceText.setText(Util.formatPrice(flatPrice) + "元/㎡");

        // After 5 seconds the label switches from the city average to the nearby price and the
        // pulse starts. The handler binds to the looper of the thread that built this view, so call
        // this from the UI thread.
        handler.removeCallbacks(pendingPrice);
        // The old runnable is removed just above, so at most one switch is ever queued; it
        // captures the price passed to this call.
        pendingPrice = new Runnable() {
            @Override
            public void run() {
                setPrice(price);
            }
        };
        handler.postDelayed(pendingPrice, 5 * 1000);
    }

    /**
     * Can also be called directly, which skips the five-second wait; each call restarts both
     * pulses from their first frame.
     */
    public void setPrice(double price) {
        rootView.setVisibility(View.VISIBLE);
        nameText.setText("附近500m");

        // Only a positive price is formatted; zero or a negative value shows the no-data text.
        if (price > 0) {
            priceText.setText(Util.formatPrice(price) + "元/㎡");
        } else {
            priceText.setText("暂无数据");
        }

        startInnerPulse();
        startOuterPulse();
    }
}
