/*
 * Shows a single horizontal, scrollable row of MyGalleryItem entries, each with an image and a
 * caption, by placing a GridView inside a LinearLayout inside this HorizontalScrollView. onMeasure
 * sizes the grid to fit every item and caps the view at the maximum width, so the grid is wider
 * than the view and scrolls. GalleryAdapter resolves each item's image from a resource, a
 * soft-reference cache, a direct decode, or a background image loader whose callback caches the
 * result and posts a handler message that refreshes the adapter. Scroll and size changes are
 * turned into page numbers for the OnActionListener. The items vector is shared and edited by
 * callers through getItems.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.R;
import com.lib.toolkit.Graphics.GraphicsToolkit;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class MyGallery extends HorizontalScrollView {
	private LinearLayout container;
	private MyGridView gridView;
	/**
	 * Both sizes are in pixels, or negative for "derive": item width falls back to item height,
	 * and item height falls back to this view's height minus its vertical padding.
	 */
	private int itemWidth = -1, itemHeight = -1;	// item的大小。指定宽时，宽生效，宽为-1时，再看高
	/**
	 * Negative means no cap; otherwise a pixel width that onMeasure never lets this view exceed.
	 */
	private int maxWidthPix = -1;
	public GalleryAdapter adapter = new GalleryAdapter();
	public int textColor = 0;
	public int textSize = 0;
	private OnActionListener listener;
	/**
	 * Read and reset in GalleryAdapter.getView when the last item is bound.
	 */
	private byte scrollTarget = 2;	// 标记，最后一个项目item出现后的滚动。0-滚到末尾；1-滚到开头；2-不滚动
	private Vector<MyGalleryItem> items = new Vector<MyGalleryItem>();
	/**
	 * Keyed by picPath; soft references let large drawables be reclaimed, and getView rebuilds
	 * them from pathMap or the file when that happens.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Maps picPath to the file the image loader produced, so a reclaimed drawable can be decoded
	 * again without another load.
	 */
	private HashMap<String, String> pathMap = new HashMap<String, String>();
	private cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader imageLoader
		= new cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader(new cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader.Callback2() {
		@Override
		public void onImageLoaded(final String id, String path, BitmapDrawable Draw, Exception ex) {
			// The id here is the picPath that getView passes to enqueue, so both maps use the same
			// key as drawableCache lookups.
			pathMap.put(id, path);
			drawableCache.put(id, new SoftReference<Drawable>(Draw));
			// The adapter is refreshed through the handler, on the handler's thread, rather than
			// inside this loader callback.
			handler.sendEmptyMessage(0);
		}
	});
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	// 图片目录，参考cn.ixrelia.creprice.basic.toolkit.Graphics.ImageLoader
	private String cacheFolder;
	/**
	 * Last values passed to notifyPageRange and notifyPage; listeners are only called when a new
	 * value differs from these.
	 */
	private int firstPage = -1, lastPage = -1;
	private int currentPage = -1, pageCount = -1;
	private boolean roundEnabled = false;
	
	private void init(Context context) {
		// Loaded images target 128x128, matching the 128-pixel limit in getView above which a file
		// goes to the loader instead of being decoded directly.
		imageLoader.setTargetSize(128, 128);
		imageLoader.setOverwrite(true);
		
		container = new LinearLayout(context);
		ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams( LayoutParams.WRAP_CONTENT // 宽和高先这样
											  , LayoutParams.FILL_PARENT );
		container.setLayoutParams(layout);
		container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.addView(container);
		gridView = new MyGridView(context);
		layout = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(layout);
		container.addView(gridView);
		
		LayoutInflater inflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This layout is inflated only to read the default caption size and color from its
		// TextView; it is never shown.
		ViewGroup group = (ViewGroup)inflater.inflate(R.layout.mygallery_view , null , false);
		TextView textView = (TextView)group.findViewById(R.id.text);
		if (textView != null) {
			textSize = (int)textView.getTextSize();
			textColor = textView.getTextColors().getDefaultColor();
		}
		
		this.setHorizontalSpacing(10);
		this.setItemSize(-1, -1);
		// The large column count keeps all items in a single row, as long as there are no more
		// than 199 of them.
		gridView.setNumColumns(199);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		container.setBackgroundColor(Color.WHITE);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter
						, View view, int index, long id) {
				if (listener != null)
					listener.onItemClick2(index, items.elementAt(index));
			}
		});
		
		// 长按事件
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int index, long id) {
				if (listener != null)
					listener.onItemLongClick2(index, items.elementAt(index));
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
	
	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}
	
	// 将单位为dip转换为pix
	public void setMaxWidth(int width) {
		if (width < 0)
			maxWidthPix = -1;
		else
			maxWidthPix = GraphicsToolkit.dipToPix(getContext(), width);
		ViewGroup.LayoutParams layout = getLayoutParams();
		if (layout != null) {
			if (width >= 0) {
				if (layout.width >= maxWidthPix)
					layout.width = maxWidthPix;
			} else {
				layout.width = LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(layout);
		}
	}
	
	// 直接将单位为pix
	public void setMaxWidthPix(int width) {
		if (width < 0)
			maxWidthPix = -1;
		else
			maxWidthPix = width;
		ViewGroup.LayoutParams layout = getLayoutParams();
		if (layout != null) {
			if (width >= 0) {
				if (layout.width >= maxWidthPix)
					layout.width = maxWidthPix;
			} else {
				layout.width = LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(layout);
		}
	}
	
	/**
	 * Both sizes are in dip and are converted to pixels, while negative values are kept as they
	 * are to mean "derive". Rows that were already inflated keep the size they got then.
	 */
	public void setItemSize(int width, int height) {
		Context context = getContext();
		if (width >= 0)
			itemWidth = GraphicsToolkit.dipToPix(context, width);
		else
			itemWidth = width;
		if (height >= 0)
			itemHeight = GraphicsToolkit.dipToPix(context, height);
		else
			itemHeight = height;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * page is the horizontal scroll offset in pixels. With a 500 px view, 100 px items and 10 px
	 * spacing, columns is 500/110 = 4, and since 4*110 = 440 < 500 it becomes 5 partly visible
	 * columns. For 12 items trueCount is 7, and a scroll x of 230 gives current page 230/110 = 2.
	 */
	private void notifyPage(int page) {
		// Before layout there is no width, so no page can be worked out.
		if (getWidth() == 0) return;
		int itemWidth = itemHeight >= 0
				? itemHeight
				: getHeight() - getPaddingTop() - getPaddingBottom();
		if (this.itemWidth >= 0)
			itemWidth = this.itemWidth;
		int count = getItemCount();
		int columns = getWidth() / (itemWidth + gridView.horizontalSpacing );
		if (columns * (itemWidth + gridView.horizontalSpacing ) < getWidth())
			columns++;
		int trueCount = count - columns;
		int current = page
				/ (itemWidth + gridView.horizontalSpacing );
		if (trueCount <= 0)
			trueCount = count;
		if (current != currentPage || pageCount != count) {
			currentPage = current;
			pageCount = count;
			if (listener != null)
				listener.onPageChanged(current, pageCount, trueCount);
		}
	}
	private void notifyPageRange(int first, int last) {
		if (listener != null)
			if (firstPage != first || lastPage != last)
				listener.onPageRangeChanged(first, last);
		firstPage = first;
		lastPage = last;
	}
	// 返回第一页和最后页的页数信息。
	// 0=起始页索引
	// 1=该范围内的总页数
	public int[] getPageRange(int ... param) {
		int result[] = new int[2];
		int x = getScrollX();
		int gridViewWidth = gridView.getWidth();
		int width = getWidth();
		if (param != null && param.length > 0)
			width = param[0];
		if (width == 0) {
			result[0] = 0;
			result[1] = 0;
		} else {
			int total = gridViewWidth / width + 1;
			int endPage = (x + width - gridView.horizontalSpacing )/ width;
			int startPage = endPage;
			if (gridViewWidth == 0) {
				startPage = 0;
				total = 0;
			}
			result[0] = startPage;
			result[1] = total;
		}
		return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取宽度，并定出qty
		int qty = adapter.getCount();
		int paddingTop = getPaddingTop(),
			paddingBottom = getPaddingBottom();
		int w = itemWidth;
		if (itemWidth < 0) {
			// getHeight() is the size from the previous layout pass, so on the first pass a
			// derived item width can come out as zero or negative, and the width is then clamped
			// to 0.
			w = itemHeight >= 0
					? itemHeight : getHeight() - paddingTop - paddingBottom;
		}
		int width = 0;
		if (qty > 0) {
			for (int i = 0; i < qty; i++) {
				width += w + gridView.horizontalSpacing ;
			}
			if (qty != 0) width -= gridView.horizontalSpacing;
		}
		if (width < 0) width = 0;
		ViewGroup.LayoutParams layout = gridView.getLayoutParams();
		if (layout == null) layout = new ViewGroup.LayoutParams(0, 0);
		// The view itself is measured at most maxWidthPix wide, while the grid below still gets
		// the full content width, which makes the row scrollable.
		if (maxWidthPix != -1 && width > maxWidthPix) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(
						maxWidthPix,
						MeasureSpec.EXACTLY),
					heightMeasureSpec);
		} else {
			super.onMeasure(MeasureSpec.makeMeasureSpec(
						width,
						MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
		layout.width = width;
		gridView.setLayoutParams(layout);
		// The container is measured unspecified so it takes the grid's full width rather than this
		// view's width.
		container.measure(0, 0);
	}
	
	/**
	 * px is in dip despite its name; it is converted before being stored on the grid.
	 */
	public void setHorizontalSpacing(int px) {
		if (gridView != null) {
			px = GraphicsToolkit.dipToPix(getContext(), px);
			gridView.setHorizontalSpacing(px);
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * The live vector, not a copy; callers must call adapter.notifyDataSetChanged after editing
	 * it.
	 */
	public Vector<MyGalleryItem> getItems() {
		return items;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		int totalWidth = container.getWidth();
		int width = getWidth();
		// A scroll at or past the content width returns without notifying and without calling
		// super.
		if (x >= totalWidth)		// 滚到底了
			return;
		if (items == null || items.isEmpty()) {
			notifyPageRange(0, 0);
			return;
		}
		// (totalWidth+width)/width equals totalWidth/width+1 in integer arithmetic, matching the
		// total in getPageRange.
		int totalPages = (int)((totalWidth + width) / width);
		int last = (int)((x + width - gridView.horizontalSpacing ) / width);
		notifyPageRange(last, totalPages);
		notifyPage(x);
		super.onScrollChanged(x, y, oldx, oldy);
	}
	
	public class MyGridView extends GridView {
		/**
		 * Pixel spacing that MyGallery's width and page arithmetic read directly.
		 */
		public int horizontalSpacing = 0;
		
		public MyGridView(Context context) {
			super(context);
		}
		
		@Override
		public void setHorizontalSpacing(int spacing) {
			horizontalSpacing = spacing;
			super.setHorizontalSpacing(spacing);			
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int ol, int ot) {
			super.onSizeChanged(w, h, ol, ot);
			// The gallery's own width is passed, so page counts track the new grid width against
			// the visible width.
			int pages[] = getPageRange(MyGallery.this.getWidth());
			Log.v("page", "change page by size changed: "
					+ w + " , "
					+ MyGallery.this.getWidth());
			notifyPageRange(pages[0], pages[1]);
			notifyPage(MyGallery.this.getScrollX());
		}
	}
	
	public interface OnActionListener {
		void onItemClick2(int index, MyGalleryItem item);
		void onItemLongClick2(int index, MyGalleryItem item);
		void onPageChanged(int currentPage, int pageQuantity, int totalPage);
		void onPageRangeChanged(int startPage, int pageQuantity);
	}
	
	public class GalleryAdapter extends BaseAdapter {
		public int getCount() {
			if (items == null) return 0;
			return items.size();
		}

		public Object getItem(int index) {
			if (items != null)
				return items.elementAt(index);
			return null;
		}
		
		public long getItemId(int id) {
			return id;
		}
		
		public View getView(int index, View row, ViewGroup parent) {
			ViewGroup group = (ViewGroup)row;
			AbsListView.LayoutParams layout;
			// Size and column width are only set when a row is inflated; recycled rows keep the
			// size they were created with.
			if (group == null) {
				int width, height;
				LayoutInflater inflater = (LayoutInflater)getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				group = (ViewGroup)inflater.inflate(R.layout.mygallery_view , null);
				height = itemHeight >= 0
						? itemHeight
						: getHeight() - getPaddingTop() - getPaddingBottom();
				width = itemWidth >= 0
						? itemWidth : height;
				gridView.setColumnWidth(width);
				layout = new AbsListView.LayoutParams(width, height);
				group.setLayoutParams(layout);
				group.setBackgroundColor(Color.TRANSPARENT);
			}
			
			RoundRectImageView imageView = (RoundRectImageView)group
					.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			TextView textView = (TextView)group.findViewById(R.id.text);
			MyGalleryItem item = items.elementAt(index);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setTextColor(textColor);
			
			if (item.text == null)
				textView.setText("");
			else
				textView.setText(item.text);
			
			// Image source order: a resource id, then a cached drawable, then a re-decode of the
			// loader's output file, then the loader or a direct decode of picPath.
			if (item.picRes != -1) {
				imageView.setImageResource(item.picRes);
			} else if (item.picPath != null) {
				Drawable d = null;
				SoftReference<Drawable> ref = drawableCache.get(item.picPath);
				if (ref != null) {
					d = ref.get();
				}
				if (d == null) {
					String path = pathMap.get(item.picPath);
					if (path != null) {
						d = Drawable.createFromPath(path);
						if (d != null) {
							ref = new SoftReference<Drawable>(d);
							drawableCache.put(item.picPath, ref);
						}
					}
				}
				imageView.setFillMode(roundEnabled, false);
				if (d == null) {
					// A load already queued for this path leaves the image blank until the
					// callback refreshes the adapter.
					if (imageLoader.contains(item.picPath)) {
						imageView.setImageDrawable(null);
					} else {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Only the bounds are read here, so the size can be checked without
						// decoding the pixels.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(item.picPath, opts);
						// Files over 128 px on either side are loaded in the background only when
						// a cache folder is set; without one they stay blank. Smaller files are
						// decoded here on the spot.
						if (opts.outHeight > 128 || opts.outWidth > 128) {
							if (cacheFolder != null) {
								imageLoader.enqueue(item.picPath, item.picPath);
								imageView.setImageDrawable(null);
							} else {
								imageView.setImageDrawable(null);
							}
						} else {
							d = Drawable.createFromPath(item.picPath);
							ref = new SoftReference<Drawable>(d);
							drawableCache.put(item.picPath, ref);
							imageView.setImageDrawable(d);
						}
					}
				} else {
					imageView.setImageDrawable(d);
				}
			} else {
				imageView.setImageDrawable(null);
			}
			
			if (scrollTarget != 2 && index == items.size() - 1) {
				if (scrollTarget == 1)
					scrollTo(0, group.getScrollY());
				else if (scrollTarget == 0)
					scrollTo(container.getWidth(), group.getScrollY());
				scrollTarget = 2;
			}
			return group;
		}
	}
	
	public MyGallery(Context context) {
		super(context);
		init(context);
	}
	
	public MyGallery (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyGallery (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public int getItemCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	/**
	 * A non-null folder also enables background loading in getView. The stored copy gets a
	 * trailing slash, while the loader receives the folder as given.
	 */
	public void setCacheFloder(String folder) {
		if (folder == null) {
			cacheFolder = null;
			imageLoader.setCacheDir(true, null);
		} else {
			if (folder.lastIndexOf("/") == folder.length() - 1)
				cacheFolder = folder;
			else
				cacheFolder = folder + "/";
			imageLoader.setCacheDir(true, folder);
		}
	}
}
