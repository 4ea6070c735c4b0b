/*
 * An ImageView that fetches its picture from a URL on a background AsyncTask, one task at a time,
 * and only while it has no drawable. The task checks the shared ImageLoader memory cache first. If
 * that misses, it uses a file on external storage named after the URL's last path segment,
 * downloads that file when it is missing, and decodes it at the parent's size. onPostExecute sets
 * the bitmap on the UI thread and notifies whatever listener the field holds at that moment.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixrelia.creprice.util.PriceFormat;

import com.ixlezo.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkImageView extends ImageView {
    private String mImageUrl = "";
    
    /**
     * A singleton, so a bitmap cached by one view is reused by any view that loads the same URL.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private boolean mIsLoading = false;
    
	private IOnImageLoadingListener mLoadingListener;
	
    public NetworkImageView(Context context) {
        super(context);
        this.ctx=context;
    }
    public NetworkImageView(Context context,AttributeSet attrs){
    	super(context,attrs);
    	this.ctx=context;
    }
    public NetworkImageView(Context context,AttributeSet attrs,int defStyle){
    	super(context,attrs,defStyle);
    	this.ctx=context;
    }
    Context ctx;
    public NetworkImageView(Context context, String imageUrl) {
        super(context);
        this.ctx = context;
        mImageUrl = imageUrl;
    }
    
    public void startLoading(IOnImageLoadingListener loadingListener) {
    	// A view that already shows a drawable ignores the call and keeps its previous listener.
    	if (getDrawable() == null) {
	    	mLoadingListener = loadingListener;
			loadingStart(mImageUrl);
    	}
    }
    
    public void startLoadingWithUrl(String imageUrl, IOnImageLoadingListener loadingListener) {
    	if (getDrawable() == null) {
	    	mLoadingListener = loadingListener;
			loadingStart(imageUrl);
		}
    }

	private void loadingStart(String imageUrl) {
		// mIsLoading is set here and cleared when the task finishes, so one view runs at most
		// one task at a time. Calls meanwhile only repeat onImageLoadingStart.
		if (!mIsLoading) {
			mIsLoading = true;
			LoadImageTask task = new LoadImageTask();
			task.execute(imageUrl);
		}
		// notify listener the begin of loading
		if (mLoadingListener != null) {
			mLoadingListener.onImageLoadingStart();
		}
	}
    
    public void setOnLoadingListener(IOnImageLoadingListener loadingListener) {
    	mLoadingListener = loadingListener;
    }
    
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Its own mImageUrl holds the URL this task loaded, which differs from the view's field after
     * startLoadingWithUrl; the listener receives this value.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    	private String mImageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			mImageUrl = params[0];
			bitmap = mImageLoader.getBitmapFromMemoryCache(mImageUrl); // image url
			if (bitmap == null) {
				bitmap = loadImage(mImageUrl); // image url
			}
			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; the flag is cleared and the listener notified even when no
			// bitmap came back, and in that case the image is left unchanged.
			mIsLoading = false;
			if (result != null) {
				NetworkImageView.this.setImageBitmap(result);
			}
			if (mLoadingListener != null) {
				mLoadingListener.onImageLoadingFinished(mImageUrl);
			}	
		}

		private Bitmap loadImage(String imageUrl) {
			ViewGroup v = (ViewGroup) NetworkImageView.this.getParent();
			// Without a parent the task yields null, because the decode size comes from the
			// parent's width and height.
			if (v != null && !PriceFormat.isEmpty(imageUrl)) {
				String filepath = getImagePath(imageUrl);
				File imageFile = new File(filepath); // image url
				if (!imageFile.exists()) {
					downloadImage(imageUrl); // image url
				}

				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
						imageFile.getPath(), v.getWidth(), v.getHeight());
				if (bitmap != null) {
					mImageLoader.addBitmapToMemoryCache(imageUrl, bitmap); // image url
					return bitmap;
				}
			}

			return null;
		}

		private void downloadImage(String imageUrl) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.d("TAG", "monted sdcard");
			} else {
				Log.d("TAG", "has no sdcard");
			}

			int ch;
			HttpURLConnection httpconn = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			File file = null;
			try {
				URL uri = new URL(imageUrl);
				httpconn= (HttpURLConnection) uri.openConnection();
				httpconn.setRequestMethod("GET");
				httpconn.setDoInput(true);
				bis= new BufferedInputStream(httpconn.getInputStream());
				
				file = new File(getImagePath(imageUrl));// image url
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bos = new BufferedOutputStream(fileOutputStream);
				
				byte[] buf = new byte[1024];
				
				// Copies in 1024-byte chunks; on any exception the partial file is deleted, so the
				// next attempt downloads again.
				while ((ch = bis.read(buf)) != -1){
					bos.write(buf, 0, ch);
					bos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (httpconn != null) {
						httpconn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After a download the file is decoded and cached at this view's own size; loadImage
			// then decodes it again at the parent's size.
			if (file != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
						file.getPath(), NetworkImageView.this.getWidth(), NetworkImageView.this.getHeight());
				if (bitmap != null) {
					mImageLoader.addBitmapToMemoryCache(imageUrl, bitmap); // image url
				}
			}		
		}

		private String getImagePath(String imagePath) {
			String path = null;
			// Paths starting with "/" are used as local files unchanged; anything else maps to
			// external storage, then the app name, then /Cache/Images/Details/ and the last
			// segment, so a URL ending "/photos/b.jpg" becomes b.jpg, and URLs with the same file
			// name share one file.
			if (!imagePath.startsWith("/")) {
				final String _DIR = "/Cache/Images/Details/";
				String filename = imagePath.substring(imagePath
						.lastIndexOf("/") + 1);
				path = Environment.getExternalStorageDirectory().getPath() + "/"
						+ Util.getAppName(ctx) + _DIR;
				Util.ensureDirectory(path);
				path += filename;
			} else {
				path = imagePath;
			}
			return path;
		}
	}
	
	/**
	 * onImageLoadingStart fires on every start call that gets past the drawable check, even while
	 * a task runs; onImageLoadingFinished fires once per task.
	 */
	public interface IOnImageLoadingListener {
		void onImageLoadingStart();
		void onImageLoadingFinished(String imageUrl);
	}
}
