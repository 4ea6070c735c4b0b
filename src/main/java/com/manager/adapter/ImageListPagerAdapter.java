/*
 * Shows one image per URL in urls, with context set from outside before the first page is built. A
 * spinner page is shown until the image is ready. Each URL has one CachedImage entry, created on
 * the first instantiation, which loads bytes from local storage or else from the network and saves
 * them. showImage decodes the bytes, marks the entry loaded and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, every page is then rebuilt, and loaded entries
 * come back as ImageViews.
 */
package com.manager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixlezo.util.LocalDataUtil;
import com.lib.entity.ImageInfo;
import com.lib.net.Network;

import java.util.HashMap;
import java.util.Vector;

public class ImageListPagerAdapter extends PagerAdapter {
	
	public Context context;
	
	public Vector<String> urls = new Vector<String>();
	class CachedImage{
		boolean loaded = false;
		Bitmap bitmap = null;
	}
	@Override
	public int getCount() {
		return urls.size();
	}

	public HashMap<String, CachedImage> cache = new HashMap<String, CachedImage>();
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		final String url = urls.get(position);
		CachedImage cachedImage = null;
		
		if (cache.containsKey(url))
			cachedImage = cache.get(url);
		
		View view = null;
		
		// A spinner page stands in both for a URL seen for the first time and for one whose load
		// is still running.
		if (cachedImage == null || !cachedImage.loaded) {
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	        ProgressBar spinner = new ProgressBar(context);
	        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        layout.addView(spinner,spinnerParams);
			container.addView(layout);
			
			view = layout;
		}else if (cachedImage.bitmap != null){
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(imageView);

			imageView.setImageBitmap(cachedImage.bitmap);
			view = imageView;
		}
		
		// Only the first instantiation of a URL starts a load; later ones while it runs just get
		// another spinner.
		if (cachedImage == null){
			CachedImage newCachedImage = new CachedImage();
			newCachedImage.loaded = false;
			cache.put(urls.get(position), newCachedImage);
			String imageName=urls.get(position).replace("/", "");
			imageName=imageName.replace(":", "");
			imageName=imageName.replace(".", "");
			Object data=LocalDataUtil.readObject(context,imageName);
			if (data!= null){
				// Shown once this page is added: a data set change while the pager instantiates it
				// would leave the spinner on the page and the pager's items out of step.
				container.post(new Runnable() {
					@Override
					public void run() {
						showImage(data);
					}
				});
			}else{
				// Only non-null network data is saved and shown, so a failed load leaves the entry
				// unloaded with a spinner on its page.
				Network.loadImage(url, new Network.DataCallback() {
					@Override
					public void onData(Object data) {
						if (data != null){
							String imageName=url.replace("/", "");
							imageName=imageName.replace(":", "");
							imageName=imageName.replace(".", "");
							LocalDataUtil.saveObject(context, imageName, data);
							showImage(data);
						}
					}
				});
			}
		}
		return view;
	}
	
	void showImage(Object obj){
		ImageInfo info=(ImageInfo) obj;
		if (info == null || info.getUrl() == null || info.getArg() == null)
			return;
		// The entry is looked up by the URL carried in the ImageInfo, so that URL must equal the
		// key put into cache in instantiateItem.
		CachedImage cachedImage = cache.get(info.getUrl());
		cachedImage.bitmap = BitmapFactory.decodeByteArray(info.getArg(), 0, info.getArg().length);
		cachedImage.loaded = true;
		ImageListPagerAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager discard and rebuild them after each change,
		// which replaces spinners with loaded images.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}
	
}
