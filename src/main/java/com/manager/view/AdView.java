/*
 * A carousel that inflates its own layout, shows one ImageView per image address in an
 * AdViewPager, and keeps a "current/total" indicator in step with the selected page. Images load
 * through MyImageLoader, and each ImageView keeps its address in its tag so that setMyOptions can
 * reload every image with new display options. The handler moves the pager forward one page when
 * it receives message 0.
 */
package com.manager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.R;

import java.util.ArrayList;
import java.util.List;

public class AdView extends RelativeLayout {

    /** 复用图片此处引用  */
    private MyImageLoader imageLoader;
    /** 图片显示配置 */
    private DisplayImageMyOptions options;
    /** 轮播翻页容器 */
    private com.manager.view.AdViewPager viewPager;
    /** 图片集合 */
    private List<ImageView> imageViews;
    /** 底部小点图片 */
    private List<TextView> dots;
    /** 是否正在自动滚动中 */
    private boolean autoPlaying =false;
    /** 指示器 */
    private TextView pointsView ;
    /** 翻页监听是否已添加 */
    private boolean pageListenerAdded = false;


    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader=MyImageLoader.getIntance(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.layout_adview_m,this,true);
        imageViews=new ArrayList<ImageView>();
        dots = new ArrayList<TextView>();
        viewPager = (com.manager.view.AdViewPager) findViewById(R.id.view_pager);
        // The lookups work because the layout was inflated with attachToRoot true, which makes its
        // children part of this view.
        pointsView=(TextView)findViewById(R.id.tv_points);

    }

    public void setCurrentItem(int position){
        viewPager.setCurrentItem(position);
    }

    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int action=msg.what;
            // Only what == 0 is acted on: the pager moves to its current item plus one. Other
            // values are ignored.
            if (action==0){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        }
    };

    /**
     * Stores the options for images added later, and reloads each existing ImageView from the
     * address held in its tag.
     */
    public void setMyOptions(DisplayImageMyOptions options){
        this.options=options;
        for (ImageView imageView : imageViews) {
            imageLoader.displayImage((String)imageView.getTag(),imageView,options);
        }

    }

    /** 设置轮播的图片地址：每张图一个ImageView，地址存在其tag里，指示器显示“当前/总数”。 */
    public void setImageUrls(List<String> imageUrls, Context context){
        // Clearing the list and setting a new adapter means each call replaces all pages instead
        // of appending.
        imageViews.clear();
        for (String url : imageUrls) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(url);
            imageLoader.displayImage(url, imageView, options);
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The ImageView itself serves as the page key, which is why isViewFromObject compares
            // by identity. destroyItem removes it from the container, so the same view can be
            // added again when the page returns.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = imageViews.get(position);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The flag stops repeated setImageUrls calls from stacking page listeners. The single
        // listener reads imageViews.size() each time a page is selected, so it follows the latest
        // list.
        if (!pageListenerAdded) {
            viewPager.addOnPageChangeListener(new com.manager.view.AdViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Position is zero-based, so the third of five pages shows 3/5.
                    pointsView.setText((position + 1) + "/" + imageViews.size());
                }
            });
            pageListenerAdded = true;
        }
        // Sets the text for the first page straight away; an empty list clears the indicator.
        pointsView.setText(imageViews.isEmpty() ? "" : "1/" + imageViews.size());
    }

}
