/*
 * Static helpers that draw Android views into bitmaps, join or shrink bitmaps, and write them as
 * JPEG files. The capture methods draw a view, the children of a ScrollView or the rows of a
 * ListView's adapter onto a Canvas backed by a new bitmap. concatVertically stacks two bitmaps,
 * while compressToLimit and saveAsJpeg encode to JPEG. concatVertically and captureListView
 * recycle bitmaps they are given or build, so those must not be used afterwards.
 */
package cn.ixrelia.creprice.trend.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片处理类
 */
public class BitmapUtils {

	/**
	 * 功能-压缩到指定大小
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressToLimit(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Re-encodes with quality dropping by 10 each pass until the size in whole kilobytes is at
		// most 1000. Because of integer division, anything under 1001 KB passes; for example,
		// 1,025,000 bytes gives 1000 and stops the loop.
		while (baos.toByteArray().length / 1024 > 1000) { // 循环判断如果压缩后图片大于1000kb,则循环

			baos.reset();// 重置baos即清空baos

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			options -= 10;// 每次都减少10
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		// The result is decoded from the last JPEG bytes, so it carries that quality loss, and the
		// input image is left untouched.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * 功能-竖直拼接图片
	 * 
	 * @param image1
	 * @param image2
	 * @return 算法-：新建布局，绘制图形
	 */
	public static Bitmap concatVertically(Bitmap image1, Bitmap image2) {
		// 创建新的bitmap
		Bitmap newBitmap = Bitmap.createBitmap(image2.getWidth(),
				(image1.getHeight() + image2.getHeight()), Bitmap.Config.ARGB_8888);

		// 创建画布
		Canvas canvas = new Canvas(newBitmap);

		// 画第一张图
		canvas.drawBitmap(image1, 0, 0, null);
		// 画第二张图
		canvas.drawBitmap(image2, 0, image1.getHeight(), null);
		canvas.save();
		canvas.restore();

		// 回收
		image1.recycle();
		image2.recycle();
		
		// Both inputs have been recycled by this point. The result takes image2's width, so a
		// wider image1 is cut off at the right edge.
		return newBitmap;
	}

	/**
	 * 绘制列表截图
	 * 
	 * @param listView
	 * @param number 截取的条目数，0 表示全部
	 * @return
	 */
	public static Bitmap captureListView(ListView listView, int number) {

		ListAdapter adapter;
		int itemscount;
		int itemsHeight = 0;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		adapter = listView.getAdapter();
		// A number of 0 means all rows, and a count larger than the adapter is clamped below; for
		// example, number 5 with 3 rows captures 3. An empty adapter leaves itemsHeight at 0,
		// which createBitmap rejects.
		if (number == 0) {
			itemscount = adapter.getCount();
		} else {
			itemscount = number;
		}

		if (itemscount > adapter.getCount()) {
			itemscount = adapter.getCount();
		}

		for (int i = 0; i < itemscount; i++) {
			/* i表示要截屏的第几个item */
			View childView = adapter.getView(i, null, listView);
			// Rows are measured at the list's exact width with unbounded height so that each takes
			// its natural height. The layout call is needed before the drawing cache can be built.
			childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			childView.layout(0, 0, childView.getMeasuredWidth(),
					childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bitmaps.add(childView.getDrawingCache());
			itemsHeight += childView.getMeasuredHeight();
		}
		Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(),
				itemsHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bigBitmap);
		Paint paint = new Paint();
		int iHeight = 0;
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bmp = bitmaps.get(i);
			canvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();
			// Rows are stacked in adapter order at the running height, and each row's cache bitmap
			// is recycled once it has been drawn.
			bmp.recycle();
		}
		return bigBitmap;

	}

	public static Bitmap captureScrollView(ScrollView scrollView) {

		int h = 0;
		Bitmap bitmap;
		Canvas canvas;

		List<Drawable> bgList = new ArrayList<Drawable>();
		// Summing the heights of all children gives the full content height. Each background is
		// saved and set to white while drawing, and the restore loop matches saved backgrounds to
		// children by index.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			// 记录背景，记得恢复！
			bgList.add(scrollView.getChildAt(i).getBackground());
			// 临时设置背景色
			scrollView.getChildAt(i).setBackgroundColor(
					Color.parseColor("#ffffff"));
		}

		// RGB_565 has no alpha channel and uses two bytes per pixel, half as many as ARGB_8888.
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);
		scrollView.draw(canvas);

		// 恢复背景
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackground(bgList.get(i));
		}

		return bitmap;
	}

	public static void saveAsJpeg(Bitmap bitmap, File file) throws IOException {
		// An existing file is deleted and recreated so the save overwrites it. The stream is
		// closed in finally even if compress throws.
		if(file.exists()){
			file.delete();
		}
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			fos.close();
		}
	}

	public static Bitmap captureView(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
	}
}
