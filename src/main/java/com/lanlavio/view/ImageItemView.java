/*
 * Shows one image as a pager page: bindData stores the URL, finds the image view inside the
 * inherited page view and hands both to the shared ImageLoader.
 */
package com.lanlavio.view;

import android.content.Context;
import android.widget.ImageView;

import com.lanlavio.R;
import com.lanlavio.adapter.ViewListPagerAdapter;
import com.vincent.module.image.ImageLoader;

public class ImageItemView extends ViewListPagerAdapter.PageItem {
    private ImageView imageView;
    private String imageUrl;

    public ImageItemView(Context context, int position, String url) {
        super(context, position, url);
    }

    private void loadImage() {
        // view comes from the PageItem base and must be non-null by the time bindData runs.
        imageView = (ImageView) view.findViewById(R.id.gallery_image_view);
        ImageLoader.getInstance().displayUrl(imageUrl, imageView);
    }

    @Override
    public void bindData(String url) {
        imageUrl = url;
        loadImage();
    }
}
