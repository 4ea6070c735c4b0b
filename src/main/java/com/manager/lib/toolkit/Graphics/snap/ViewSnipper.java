/*
 * Captures a view into a bitmap through a ViewCapturer, writes it as a JPEG on a background
 * SaveThread, and reports start, success or failure to a CaptureListener through a Handler. The
 * status, bitmap and saveThread fields are shared between the caller's thread and the save thread,
 * and both sides synchronize on the ViewSnipper instance. A save thread reports only while it is
 * still the current saveThread and status is still Running. Because of this, cancel() or a newer
 * capture silences a pending save.
 */
package com.manager.lib.toolkit.Graphics.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public final  class ViewSnipper {


	public static interface CaptureListener {
		public void onCaptureSuccess(View view, Bitmap bitmap, String filePath);
		public void onCaptureFailed(View view, Exception ex);
		public void onCaptureStart(View view);
	}


	public static enum EStatus {
		Running, 	// 执行中
		Failed, 	// 失败
		Success,	// 成功
		NotRun, 	// 没有执行
	}


	private SaveThread saveThread = null;
	private String filePath = null;
	private Bitmap bitmap = null;
	private View view = null;
	private EStatus status = EStatus.NotRun;
	private Exception error = null;
	private CaptureListener listener = null;


	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the ViewSnipper. handleMessage reads status when the message is processed, not when
	 * it was sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if(listener == null) {
				return;
			}

			if(status == EStatus.Running) {
				listener.onCaptureStart(view);
			}
			else if(status == EStatus.Success){
				listener.onCaptureSuccess(view, bitmap, filePath);
			}
			else if(status == EStatus.Failed){
				listener.onCaptureFailed(view, error);
			}
		}
	};


	class SaveThread extends Thread {


		boolean running = false;
		String path = null;
		Bitmap bitmap = null;


		public void begin(Bitmap bitmap, String filePath) {

			if(running) {
				return;
			}

			this.running = true;
			this.bitmap = bitmap;
			this.path = filePath;

			super.start();
		}


		@Override
		public void run() {

			// This is true only when cancel() cleared running after begin() and before this point;
			// the thread then frees the bitmap it was handed.
			if(!running) {
				bitmap.recycle();
				if(saveThread == this) {
					saveThread = null;
				}
				return;
			}

			try {
				// A null path skips the file write but still reports success with the bitmap.
				if(path != null) {
					File file = new File(path);

					if(file.exists()) {
						file.delete();
					}

					file.createNewFile();
					FileOutputStream os = new FileOutputStream(file);

					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
						os.flush();
					}
					finally {
						os.close();
					}
				}
				
				synchronized(ViewSnipper.this) {
					// The result is dropped if cancel() or a newer capture has replaced this
					// thread. In that case the bitmap is recycled here, because nothing else will
					// receive it.
					if(running && saveThread == this && status == EStatus.Running && listener != null) {
						status = EStatus.Success;
						handler.sendEmptyMessage(0);
					}
					else {
						bitmap.recycle();
						bitmap = null;
					}
	
					if(saveThread == this) {
						saveThread = null;
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();

				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = null;

				synchronized(ViewSnipper.this) {
					if(running && saveThread == this && status == EStatus.Running && listener != null) {
						status = EStatus.Failed;
						error = ex;
						handler.sendEmptyMessage(0);
					}
				}
			}

			synchronized(ViewSnipper.this) {
				if(saveThread == this) {
					saveThread = null;
				}
			}
		}
	}


	public void setListener(CaptureListener listener) {
		this.listener = listener;
	}


	/**
	 * Returns false and changes nothing when no listener is given or a capture is already Running.
	 * Otherwise it recycles the previous bitmap and captures on the calling thread. It then posts
	 * the start notification and hands the bitmap to a new SaveThread.
	 */
	public synchronized boolean startCapture(ViewCapturer viewCapturer, CaptureListener listener, String filePath, Context context) {

		if(listener == null) {
			return false;
		}

		if(status == EStatus.Running) {
			return false;
		}

		status = EStatus.Running;
		error = null;
		this.filePath = filePath;

		if(this.bitmap != null) {
			if(!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
		}

		bitmap = viewCapturer.capture(context);

		status = EStatus.Running;
		this.listener = listener;

		handler.sendEmptyMessage(0);

		saveThread = new SaveThread();
		saveThread.begin(bitmap, filePath);
		return true;
	}


	public synchronized void cancel() {

		if(saveThread != null) {
			saveThread.running = false;
			saveThread = null;
			// The save thread still holds the bitmap and releases it itself.
			this.bitmap = null;
		}

		this.filePath = null;

		if(this.bitmap != null) {
			if(!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
		}

		// Setting NotRun makes a still-running save thread fail its status check, so that thread
		// reports nothing.
		status = EStatus.NotRun;
	}


	public EStatus getStatus() {
		return status;
	}


	@Override
	protected void finalize() throws Throwable {

		cancel();
		error = null;

		super.finalize();
	}

}
