/*
 * Renders one AssessGraphViewGroup into a Bitmap by drawing it onto a Canvas backed by that
 * bitmap. capture first asks onCreateBufferBitmap for a target bitmap and otherwise allocates one
 * at the view's current size in getConfig's format. It then draws the view and passes the result
 * to onCapture, so subclasses can supply the buffer, pick the pixel format and post-process the
 * pixels in that order.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.manager.widget.AssessGraphViewGroup;

/**
 * 视图快拍
 * */
public class ViewCapturer {
    /**
     * 快拍目标绘图区
     * */
    protected AssessGraphViewGroup view = null;

    public ViewCapturer(AssessGraphViewGroup v){
        view = v ;
    }

    public void setView(AssessGraphViewGroup v){
        view = v ;
    }

    /**
     * 事件：当创建快拍缓存bitmap时触发
     * */
    protected Bitmap onCreateBufferBitmap(View v){
        // Returning null makes capture allocate a bitmap of the view's size itself; a non-null
        // bitmap is drawn into unchanged, whatever its size.
        return null;
    }
    /**
     * 事件：当快拍捕获
     * */
    protected void onCapture(View v, Bitmap bmp){

    }

    /**
     * 快拍
     * @return 返回创建的快照bitmap
     * */
    public Bitmap capture(Context ctx){
        Bitmap bmp = null ;
        // With no target view there is nothing to draw, so no bitmap is created and null is
        // returned.
        if(view == null){
            return null ;
        }
        //创建位图,必须加，否则后面不能截取图片
        int w = view.getWidth() ;
        int h = view.getHeight() ;
        bmp = onCreateBufferBitmap(view) ;
        if(bmp == null){//如果没有创建指定缓冲区，则按照默认
            // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
            // out when capture is called.
            bmp = Bitmap.createBitmap(w, h ,getConfig());
        }
        //创建画布，并关联上位图
        Canvas canvas = new Canvas(bmp);      //创建2D渲染画布
        //渲染视图到位图
        view.draw(canvas);
        // The hook runs after drawing, so it sees the finished pixels and may change bmp in place
        // before it is returned.
        onCapture(view, bmp);
        return bmp ;
    }

    /**
     * 获取视图背景图片
     * */
    private Bitmap getViewBitmap(View v) {
	 	Bitmap result = null;
        // Clearing focus and the pressed state makes the view draw itself in its unfocused,
        // unpressed state for the snapshot.
        v.clearFocus();
        v.setPressed(false);
        
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        // The cache is rebuilt on a transparent background; if a nonzero colour was set, the old
        // cache is destroyed so buildDrawingCache redraws instead of reusing it.
        v.setDrawingCacheBackgroundColor(0);
        
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }
        // The cache bitmap is copied because the cache is destroyed on the next line, after which
        // the caching flag and background colour are put back.
        result = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
       
        return result;
    }

    /**
     * 获取当前视图快照图片的宽度
     * @return  如果view为null，则返回0，否则返回：AssessGraphViewGroup.getWidth()
     * */
    public int getWidth(){
        return (view == null ? 0 : view.getWidth());
    }

    /**
     * 获取当前视图快照图片的高度
     * @return  如果view为null，则返回0，否则返回：AssessGraphViewGroup.getHeight()
     * */
    public int getHeight(){
        return (view == null ? 0 : view.getHeight());
    }

    /**
     * 重写本方法定义快拍图像模式 * */
    public Bitmap.Config getConfig(){
        // RGB_565 stores no alpha channel, so transparent parts of the view come out opaque in the
        // snapshot.
        return Bitmap.Config.RGB_565 ;
    }


}// -------------------------------------the end class ViewCapturer--------------------//
