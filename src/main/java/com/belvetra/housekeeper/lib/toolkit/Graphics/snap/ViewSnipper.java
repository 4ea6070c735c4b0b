/*
 * Captures a View into a Bitmap on the calling thread, then writes it as a JPEG on a background
 * SaveThread, reporting progress to a CaptureEventListener through a Handler. capture sets status
 * to Running, replaces the held bitmap and sends a message so the listener gets onCaptureStart.
 * The thread then sets Success or Failed under the ViewSnipper lock and sends another message, and
 * the Handler picks the callback from status at the moment it handles each message. capture
 * refuses to start while status is Running, and cancel detaches the current thread and recycles
 * the bitmap. Static helpers draw, read or save a view without touching this state.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvetra.housekeeper.lib.toolkit.GeneralToolkit;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视图快拍器
 * */
public final class ViewSnipper {
	/**
	 * 视图快拍状态
	 * */	
	public enum EStatus{
		/**
		 * NotRun is the initial state and the state after cancel; Running lasts from capture until
		 * the save thread reports.
		 */
		Running

		,Failed

		,Success

		,NotRun
	}
	/**
	 * 快拍事件侦听器
	 * */
	public interface CaptureEventListener{
		/**
		 * 事件：快拍操作开始时
		 * */
		void onCaptureStart(View view);
		/**
		 * 事件：快拍失败时
		 * */
		void onCaptureFailed(View view, Exception err);
		/**
		 * 事件：快拍保存完成时
		 * */
		void onCaptured(View view, Bitmap bmp, String path);
	}
	/**
	 * 线程：视图快拍并保存到文件
	 * */
	class SaveThread extends Thread {
		/**
		 * 当前线程状态
		 * */
		boolean isRunning = false ;
		/**
		 * 要保存的图片路径
		 * */
		String savePath = null ;
		/**
		 * 要保存的图片
		 * */
		Bitmap bmp = null;
		/**
		 * 启动本线程
		 * @param bmp 要保存的位图
		 * @param path 要保存的图片存储路径
		 * */
		public void start(Bitmap bmp, String path) {
			// The isRunning guard turns a second start call on the same thread object into a
			// no-op, so Thread.start is never reached twice.
			if (!isRunning) {
				isRunning = true;
				this.bmp = bmp ;
				this.savePath = path ;
				super.start();
			}
		}// ------------------------------------------------------
		
		@Override
		public void run() {
			// isRunning is false when cancel ran before this point or run was called without
			// start; the thread then only drops itself as current and saves nothing.
			if (!isRunning) {
				if(captureThread == this){
					captureThread = null ;
				}
				return ;
			}
			/* capture :begin */
			try {
				// A null path skips the file write, yet the capture can still end as Success, so
				// onCaptured may receive a null path.
				if(savePath != null){
					File file = new File(savePath);
					// An existing file is deleted and recreated so the JPEG replaces it entirely;
					// the stream is closed even when compress throws.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					
					FileOutputStream out = new FileOutputStream(file);
					try {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
				}
				//回调事件：快拍成功
				synchronized (ViewSnipper.this) {
					// Success is reported only while this thread is still current, not cancelled,
					// the capture is Running and a listener exists; otherwise no one will receive
					// the bitmap, so it is recycled here.
					if (isRunning && captureThread == this
							&& status == EStatus.Running
							&& captureListener != null) {
						status = EStatus.Success ;
						captureHandler.sendEmptyMessage(0);
					}
					else{
						bmp.recycle();
						bmp = null ;
					}
					// Clearing the reference only when it still points here keeps a newer
					// capture's thread from being dropped.
					if(captureThread == this){
						captureThread = null ;
					}
				}
				/* capture:end */
			} catch (Exception e) {
				e.printStackTrace();
				// The recycle check skips a bitmap that cancel has already recycled.
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
				bmp = null;
				//回调事件：快拍失败
				synchronized (ViewSnipper.this) {
					// A cancelled or replaced thread reports nothing; its exception is only
					// printed.
					if (isRunning && captureThread == this) {
						if(status == EStatus.Running
							&& captureListener != null){
							status = EStatus.Failed ;
							exception = e;
							captureHandler.sendEmptyMessage(0);
						}
					}
					if(captureThread == this){
						captureThread = null ;
					}
				}
			} 
			/* capture:end */
		}// -------------------------------------------------
	}// --------------------------------class SaveThread----------

	/**
	 * Thread of the capture in progress; cancel and the thread itself set it to null, and
	 * SaveThread compares against it to tell whether it is still current.
	 */
	private SaveThread captureThread = null ;
	/**
	 * 快拍目标保存路径
	 * */
	private String savedPath = null ;
	/**
	 * 快拍目标位图
	 * */
	private Bitmap bmp = null ;
	/**
	 * 快拍目标绘图区
	 * */
	private View view = null ;
	/**
	 * 当前快拍状态
	 * */
	private EStatus status = EStatus.NotRun;
	/**
	 * 快拍失败异常
	 * */
	private Exception exception = null ;
	/**
	 * 快拍事件侦听器
	 * */
	private CaptureEventListener captureListener = null ;
	/**
	 * 快拍界面操作Handler
	 * */
	private Handler captureHandler = new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs ViewSnipper,
		// so listener callbacks run on that thread, which must have a Looper.
		@Override
		public void handleMessage(Message msg) {
			if(captureListener != null) {
				// Every message is interpreted by the current status: the message sent by capture
				// normally finds Running and calls onCaptureStart, and a later one finds Success
				// or Failed.
				if(status == EStatus.Running){
					captureListener.onCaptureStart(view);
				}
				else{
					if(status == EStatus.Success){
						captureListener.onCaptured(view, bmp, savedPath);
					}
					else if(status == EStatus.Failed){
						captureListener.onCaptureFailed(view, exception);
					}
				}
			}
		}
	};
	/**
	 * 快拍绘图区域
	 * @return 视图的像素数据
	 * */
	public static int[] captureToData(View view){
		int w = view.getWidth();
		int h = view.getHeight();
		//创建位图及进行快拍
		Bitmap bmp = captureToBmp(view);
		// getPixels fills the first w*h entries row by row with stride w as ARGB ints, and the
		// bitmap is recycled once its pixels are copied.
		int[] data = new int[w * h * 2];
		bmp.getPixels(data, 0, w, 0, 0, w, h);
		bmp.recycle();bmp = null ;
		return data ;
	}// -------------------------------------------------------------
	/**
	 * 快拍绘图区域
	 * @return 返回一个bitmap图像
	 * */
	public static Bitmap captureToBmp(View view){
		//创建位图,必须加，否则后面不能截取图片
		int w = view.getWidth() ;
		int h = view.getHeight() ;
		// Always RGB_565, independent of any ViewCapturer config; createBitmap fails on a zero
		// width or height.
		Bitmap bmp = Bitmap.createBitmap(w, h ,Bitmap.Config.RGB_565);
		//创建画布，并关联上位图
		Canvas canvas = new Canvas(bmp);      //创建2D渲染画布
		
		//渲染视图到位图
		view.draw(canvas);
		return bmp;
	}// -------------------------------------------------------------
	/**
	 * 快拍视图并保存为文件
	 * @param view 要快拍的视图
	 * @param path 保存文件的路径
	 * @exception Exception 快拍失败
	 * */
	public static File captureToFile(View view, String path) throws Exception{
		File file = null ;
		Bitmap bmp = captureToBmp(view);
		file = GeneralToolkit.createFile(path, false, true);
		FileOutputStream os = new FileOutputStream(file);
		// The stream is closed and the bitmap recycled in finally whether compress succeeds or
		// throws, and any exception passes on to the caller.
		try{
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}
		catch(Exception ex){
			throw ex ;
		}
		finally{
			GeneralToolkit.closeOutputStream(os);os = null ;
			bmp.recycle();bmp = null ;
		}
		return file ;
	}// -------------------------------------------------------------

	/**
	 * 重置快拍侦听器
	 * */
	public void setCaptureListener(CaptureEventListener listener){
		captureListener = listener ;
	}

	/**
	 * 视图快拍器快拍
	 * @param view 快拍目标视图
	 * @param listener 侦听器
	 * @param filepath 快拍保存截图路径
	 * @return 成功返回true,否则false
	 * */
	public synchronized boolean capture(View view
			, CaptureEventListener listener, String filepath){
		// A null view or listener, or a call while another capture is Running, returns false
		// without changing any state.
		if(view == null || listener == null
		   || status == EStatus.Running){
			return false ;
		}
		status = EStatus.Running ;
		this.view = view;
		exception = null ;
		
		savedPath = filepath;
		// The previous snapshot is recycled before being replaced, so a bitmap handed to a
		// listener earlier becomes unusable from here on.
		if(bmp != null ){
			if(!bmp.isRecycled()){
				bmp.recycle();
			}
			bmp = null ;
		}
		// Drawing happens synchronously on the caller's thread before the save thread starts.
		bmp = captureToBmp(view);
		status = EStatus.Running ;
		captureListener = listener;
		// The start message is sent before the thread starts, but its callback still depends on
		// status when the Handler gets to it.
		captureHandler.sendEmptyMessage(0);
		captureThread = new SaveThread() ;
		captureThread.start(bmp, savedPath);
		return true ;
	}// --------------------------------------------------------
	/**
	 * 视图快拍器快拍
	 * @param capture 快拍目标视图
	 * @param listener 侦听器
	 * @param filepath 快拍保存截图路径
	 * @param context 创建快拍bitmap分作用域（有些拍照视图，不能使用view.getContext()
	 * ，所以传入context）
	 * @return 成功返回true,否则false
	 * */
	public synchronized boolean capture(final ViewCapturer capture
			, CaptureEventListener listener, String filepath, final Context context){
		if( capture == null || listener == null
		   || status == EStatus.Running){
			return false ;
		}
		status = EStatus.Running ;
		// The capturer's view may be null; capture.capture then returns null, and that null bitmap
		// is what the save thread receives.
		this.view = capture.view;
		exception = null ;
		
		savedPath = filepath;
		if(bmp != null ){
			if(!bmp.isRecycled()){
				bmp.recycle();
			}
		}
		// Unlike the View overload, the bitmap comes from the ViewCapturer, so its hooks and
		// getConfig decide size and format.
		bmp = capture.capture(context);
		
		status = EStatus.Running ;
		captureListener = listener;
		captureHandler.sendEmptyMessage(0);
		captureThread = new SaveThread() ;
		captureThread.start(bmp, savedPath);
		return true ;
	}// --------------------------------------------------------

	/**
	 * 取消快拍操作
	 * */
	public synchronized void cancel(){
		if(captureThread != null){
			// Clearing isRunning and the reference makes a still-working thread skip its callbacks
			// and recycle its bitmap; the thread is not interrupted.
			captureThread.isRunning = false ;
			captureThread = null ;
		}

		savedPath = null ;
		if(bmp != null ){
			if(!bmp.isRecycled()){
				bmp.recycle();
			}
			bmp = null ;
		}
		// Back at NotRun, a new capture call is accepted straight away.
		status = EStatus.NotRun ;
	}
	/**
	 * 获取当前快捕获的状态
	 * */
	public EStatus getCaptureStatus(){
		return status ;
	}
	/**
	 * 获取捕获的实例
	 * */
	public Bitmap getCapturedBmp(){
		// The returned bitmap is recycled by the next capture or by cancel, and is null after
		// cancel.
		return bmp ;
	}
	/**
	 * 获取捕获图片要保存的路径
	 * */
	public String getSavedPath(){
		return savedPath ;
	}
	/**
	 * 获取当前视图快拍型的异常实例
	 * */
	public Exception getException(){
		return exception ;
	}

	@Override
	protected void finalize() throws Throwable {
		// Collection runs cancel so the held bitmap is recycled and any save thread detached.
		cancel() ;
		exception = null ;
		super.finalize();
	}//------------------------------------------------------------
	
}// ---------------------------------class ViewSnipper-------------------------
