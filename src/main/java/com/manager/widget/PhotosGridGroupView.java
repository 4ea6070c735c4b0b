/*
 * Shows captured photos as a grid of square thumbnails and keeps their file paths in
 * housingPhotos. getTheIntent returns a camera intent and picks a new file path into the static
 * currentPhotoPath; addPhoto then decodes that file at thumbnail size, corrects its EXIF rotation
 * and appends it to the adapter's bitmap list. removePhoto drops a thumbnail, deletes the file at
 * the same index on a background thread and notifies the parent FabuActivity. The adapter is
 * installed in onFinishInflate, so adding and removing work only on a view inflated from a layout.
 */
package com.manager.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlezo.util.Util;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader;
import com.lib.view.MyGridView;
import com.manager.R;
import com.manager.activity.FabuActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotosGridGroupView extends MyGridView{
	
	private FabuActivity parentActivity;
    
    /**
     * Static, so shared by every instance; replaced with the pixel size of R.dimen.dp_108 in
     * initGrid.
     */
    private static int thumbWidth = 108;    
    private static int thumbHeight = 108;  
    
    public ArrayList<String> housingPhotos = new ArrayList<String>();
    public static final String photoCacheDir = Environment.getExternalStorageDirectory().getPath()  + "/cn.ixrelia.fytpersonal/Cache/Photos/";
    public static final String tempPhotoPath = Environment.getExternalStorageDirectory().getPath()  + "/cn.ixrelia.fytpersonal/Cache/Photos/temp";
    /**
     * Written by getFileName and read by addPhoto, so each capture needs getFileName or
     * getTheIntent before addPhoto.
     */
    public static String currentPhotoPath = "";
    
	public PhotosGridGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode() ) {
			setVisibility(GONE);
		}
	}

	public PhotosGridGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() ) {
			setVisibility(GONE);
		}
		
	}

	public PhotosGridGroupView(Context context) {
		super(context);
		if (isInEditMode() ) {
			setVisibility(GONE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initGrid();
	}

	private void initGrid(){
		 thumbWidth = getResources().getDimensionPixelSize(R.dimen.dp_108);    
	     thumbHeight = getResources().getDimensionPixelSize(R.dimen.dp_108);  
		
		Util.ensureDirectory( photoCacheDir );
		Util.ensureDirectory( tempPhotoPath );
		
		setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Ids 11 and 12 are what a menu selection handler receives for delete and cancel.
				menu.add(Menu.NONE, 11, 0,  getContext().getResources().getString(R.string.string_value_delete));
				menu.add(Menu.NONE, 12, 1,  getContext().getResources().getString(R.string.string_value_cancel));
			}
		});

		setAdapter(new PhotosAdapter());
	}
	
	public Intent getTheIntent(){
		// The intent carries no extras; its only side effect is choosing the next
		// currentPhotoPath.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
        getFileName(); 
        return intent;
	}
	
	public String getFileName(){
		// The name is StringUtils.MD5 of the current time to the second, so two calls within one
		// second give the same path.
		currentPhotoPath = photoCacheDir + StringUtils.MD5(Util.formatNow("yyyy-MM-dd HH:mm:ss"))+".jpeg"; 
        return currentPhotoPath;
	}
	
	public ArrayList<String> getHousingPhotosList(){
		return housingPhotos;
	}
	
	public void setHousingParentView(FabuActivity parent){
		parentActivity = parent;
	}
	
	public void addPhoto(Bitmap bitmap){
		// With no bitmap given, the path is recorded here and the thumbnail is decoded from that
		// file.
		if ( bitmap == null) {
			if(!housingPhotos.contains(currentPhotoPath) ){
				housingPhotos.add( currentPhotoPath );
			}	
		}
		
		((PhotosAdapter)(getAdapter())).loadThumbnail( bitmap, currentPhotoPath);
	}
	
	public void removePhoto( final int position ){
		((PhotosAdapter)(getAdapter())).removeBitmap(position);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; parentActivity must have been set with
				// setHousingParentView. The path entry stays in housingPhotos.
				if (housingPhotos != null && housingPhotos.size() > position) {
					Util.deleteRecursively( new File( housingPhotos.get( position ) ) );
					parentActivity.postMessage(1016, null);
					
				}
			}
		}).start();
		
	}
	
	class PhotosAdapter extends BaseAdapter{
		
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		
		private void removeBitmap(int position) {
			bitmaps.remove(position);
			
			notifyDataSetChanged();
		}
		
		private void loadThumbnail( Bitmap bitmap, String photoName){
			if (bitmap == null) {
	    		// Decoded at thumbnail size, then rotated by the EXIF angle even when it is 0,
	    		// then copied once more with an identity matrix.
	    		bitmap = ImageLoader.decodeSampledBitmap( photoName, thumbWidth, thumbHeight);
	    		
	    		Matrix matrix = new Matrix();
	    		// 修改图片旋转问题
				int degrees = readExifRotation(new File( photoName ).getAbsolutePath());
	    		if (bitmap != null) {
						Bitmap bitmapTemp2 = rotateBitmap(degrees, bitmap);
						if( bitmapTemp2 != null){
							bitmap =  Bitmap.createBitmap(bitmapTemp2, 0, 0, bitmapTemp2.getWidth(), bitmapTemp2.getHeight(),  
					                  matrix, true);
						}
				}
			}
			
			// Only the same Bitmap instance is kept out twice; a fresh decode is always new, so
			// duplicate paths are kept out by the housingPhotos check.
			if( !bitmaps.contains(bitmap)){
	    		bitmaps.add( bitmap );
	    		
	    		if(!housingPhotos.contains(currentPhotoPath) ){
	    			housingPhotos.add( currentPhotoPath );
	    		}
	    		notifyDataSetChanged();
	    	}
		}
		
		/**
	     * 如果当前图片是以旋转的方式拍着的话，就应该纠正
	     */
	    public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
	        Matrix mtx = new Matrix();
	        
	        mtx.postRotate(degree);
	        System.out.println("angle2="+degree);  
	        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),  
	                mtx, true);  
	    }
	    
	    public int readExifRotation(String filePath) {  
	        ExifInterface exifInterface;  
	        int angle = 0;  
	        try {  
	            exifInterface = new ExifInterface(filePath);  
	            // Orientation tags 6, 3 and 8 give 90, 180 and 270 degrees; any other tag, a
	            // missing one (read as 1) or an unreadable file gives 0.
	            int tag = exifInterface.getAttributeInt("Orientation", 1);
	            switch (tag) {  
	            case 6:  
	                angle = 90;  
	                break;  
	            case 3:  
	                angle = 180;  
	                break;  
	            case 8:  
	                angle = 270;  
	                break;  
	            default:  
	                break;  
	            }  
	            } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        return angle;  
	    }  

		@Override
		public int getCount() {
			if (bitmaps != null) {
				return bitmaps.size();
			}
			
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get( position );
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call, ignoring convertView, sized to the thumbnail
			// and center-cropped.
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
			imageView.setImageBitmap( bitmaps.get( position ));
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
			
			return imageView;
		}
		
	

	}
}
