/*
 * A grid of photo thumbnails that mixes local camera pictures with network images. housingPhotos
 * holds each item's path and type, while PhotoAdapter.bitmaps holds the decoded thumbnails at
 * matching positions, and deletePhoto removes the same position from both lists. In the camera
 * flow, getTheIntent or getFileName sets the static currentPhotoPath, and addPhotoBitmap then
 * records that path with the returned bitmap. initView runs from onFinishInflate, so the adapter
 * and context menu are set up only when the view is inflated.
 */
package com.manager.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlezo.util.Util;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.ToastUtil;
import cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader;
import com.lib.view.MyGridView;
import com.manager.R;
import com.manager.activity.EditReleaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HybirdPhotoGrideView extends MyGridView {

	/**
	 * Static, so the pixel size set by initView is shared by all instances; 108 is used until one
	 * of them inflates.
	 */
	private static int thumbWidth = 108; // 缩略图的宽

	private static int thumbHeight = 108; // 缩略图的高

	public static final String photoDir = Environment.getExternalStorageDirectory().getPath() + "/cn.ixrelia.fytpersonal/Cache/Photos/";	

	/**
	 * Static and shared across instances; addPhotoBitmap reads it, so it must hold the path of the
	 * photo being added.
	 */
	public static String currentPhotoPath = "";

	public ArrayList<PhotoItem> housingPhotos = new ArrayList<PhotoItem>();
	
	private EditReleaseActivity parentActivity; //用于发送更新消息

	public HybirdPhotoGrideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
	}

	public HybirdPhotoGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
	}

	public HybirdPhotoGrideView(Context context) {
		super(context);
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		// The dp_108 dimension is resolved to pixels for the current screen density.
		thumbWidth = getResources().getDimensionPixelSize(R.dimen.dp_108);
		thumbHeight = getResources().getDimensionPixelSize(R.dimen.dp_108);	
		Util.ensureDirectory(photoDir);
		
		this.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View source, ContextMenu.ContextMenuInfo info) {
			  	// Adds delete with item id 11 and cancel with item id 12, in that order.
			  	menu.add(0, 11, 0, getContext().getResources().getString(R.string.string_value_delete));
				menu.add(0, 12, 1, getContext().getResources().getString(R.string.string_value_cancel));
			}});
		
		this.setAdapter(new PhotoAdapter());
	}

	/**
	 * 用来启动其他用户拍照程序
	 */
	public Intent getTheIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Called only to refresh currentPhotoPath; the intent itself carries just the capture
		// action.
		getFileName();
		
		return intent;
	}
	
	/**
	 * 用来生成保存图片的文件名
	 */
	public String getFileName() {
		// The name comes from the current time on a 24-hour clock ("HH"), passed through
		// StringUtils.MD5. Two calls within the same second give the same path.
		currentPhotoPath = photoDir + StringUtils.MD5(Util.formatNow("yyyy-MM-dd HH:mm:ss")) + ".jpeg";
		return currentPhotoPath;
	}
	
	/**
	 * 返回已添加的图片列表
	 */
	public List<PhotoItem> getHousingPhotosList() {
		return housingPhotos;
	}
	
	/**\brief 设置父Activity，用于发送更新消息
	 * @param p 父Activty对象
	 */
	public void setHousingParentView(EditReleaseActivity p) {
		parentActivity = p;
	}
	
	
	public void addPhotoBitmap(Bitmap bmp) {
		// Relies on currentPhotoPath, so getFileName must have run for this photo; an empty path
		// makes createPhoto return null.
		PhotoItem thePhoto = createPhoto(currentPhotoPath, false);
		
		// contains uses PhotoItem.equals, so an item counts as present only when both its path and
		// its type match.
		if(!housingPhotos.contains(thePhoto)) {
			housingPhotos.add(thePhoto);
		}
		
		((PhotoAdapter)getAdapter()).loadBitmap(bmp, currentPhotoPath);
	}
	
	
	public PhotoItem createPhoto(String path, boolean net) {
		if(TextUtils.isEmpty(path)) {
			return null;
		}
		
		if(net) {
			return new PhotoItem(path, ImageType.net);
		}
		else {
			return new PhotoItem(path, ImageType.local);
		}
	}
	
	
	public void addPhotoPath(String path, boolean net) {
		PhotoItem thePhoto = createPhoto(path, net);
		
		if(!housingPhotos.contains(thePhoto)) {
			housingPhotos.add(thePhoto);
			((PhotoAdapter)getAdapter()).loadBitmap(null, path);
		}
	}

	public void deletePhoto(final int position) {
		// Network photos are refused with a toast, so only local items are removed.
		if(housingPhotos.get(position).type == ImageType.net) {
			ToastUtil.show(getContext(), "网络图片不能删除");
			return;
		}
		
		final PhotoItem removed = housingPhotos.remove(position);
		((PhotoAdapter)getAdapter()).removeBitmap(position);
		// The file is deleted off the UI thread; afterwards the parent activity, if one is set,
		// gets message 1016.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(removed != null) {
					File fp = new File(removed.path);
					Util.deleteRecursively(fp);
					
					if(parentActivity != null) {
						parentActivity.postMessage(1016, null);
					}
				}
			}}).start();
	}

	class PhotoAdapter extends BaseAdapter {
		/**
		 * Decoded thumbnails, kept at the same positions as housingPhotos.
		 */
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		
		private void removeBitmap(int position) {
			bitmaps.remove(position);
			notifyDataSetChanged();
		}
		private void loadBitmap(Bitmap bitmap, String filePath) {
			
			if(bitmap == null)
			{
				// With no bitmap supplied, the file is decoded at roughly thumbnail size and then
				// rotated by its EXIF angle.
				bitmap = ImageLoader.decodeSampledBitmap(filePath, thumbWidth, thumbHeight);
				// 创建操作图片是用的matrix对象
				Matrix matrix = new Matrix();
				int theRotationF信息 = readExifRotation( new File(filePath).getAbsolutePath());
				if (bitmap != null) {
					bitmap = rotateBitmap( theRotationF信息,bitmap);
					if (bitmap != null) {
					     bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				}
			}
			// The same bitmap object is never added twice; a new one triggers a grid refresh.
			if(!bitmaps.contains(bitmap)) {
				bitmaps.add(bitmap);
				notifyDataSetChanged();
			}
		}
		
        public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        	// 创建操作图片是用的matrix对象
			Matrix matrix = new Matrix();
			// For example, 90 produces a bitmap with its width and height swapped.
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			return resizedBitmap;
			}
		
		public int readExifRotation(String path ) {
			int rotate = 0;
			try 
			{

	           ExifInterface mExifInterface = new ExifInterface(path);
				// A missing tag reads as ORIENTATION_NORMAL and gives 0; any other unlisted
				// orientation and any IOException also give 0.
				int exifOrientation = mExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch(exifOrientation)
				{
				 
				case  ExifInterface.ORIENTATION_ROTATE_90: 
				      rotate = 90;
				    break; 
				 
				case ExifInterface.ORIENTATION_ROTATE_180: 
				      rotate = 180;
				    break; 
				 
				case ExifInterface.ORIENTATION_ROTATE_270:
				    rotate = 270;
				    break; 
				case ExifInterface.ORIENTATION_NORMAL: 
				case ExifInterface.ORIENTATION_UNDEFINED: 
				default:
				      rotate = 0;  
				 
				} 
				 
				} catch (IOException e)
				{ 
				e.printStackTrace(); 
				} 
				 
				return rotate; 

			}
		
		@Override
		public int getCount() {
			if(bitmaps != null) {
				return bitmaps.size();
			}
			else {
				return 0;
			}
		}

		@Override
		public Object getItem(int index) {
			return bitmaps.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call instead of reusing convertView; each cell is
			// thumbWidth by thumbHeight and centre-cropped.
			ImageView photoView = new ImageView(getContext());
			photoView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.setImageBitmap(bitmaps.get(position));
			
			return photoView;
		}
		
	}
	
	public static class PhotoItem {
		ImageType type; //图片
		String path; //本地路径或网路图片的URL
	public boolean isLocal() {
			return type == ImageType.local;
		}
		
		public PhotoItem(String path, ImageType type) {
			this.path = path;
			this.type = type;
		}
		
		@Override
		public boolean equals(Object o) {
			if(o instanceof PhotoItem) {
				PhotoItem another = (PhotoItem)o;
				// For example, the same path stored once as local and once as net counts as two
				// different items.
				return path.equals(another.path) &&
						type.equals(another.type);
			}
			else {
				return super.equals(o);
			}
		}
		public String getPath2() {
			return path;
		}
	}
	public enum ImageType {
		local, net
	}
}
