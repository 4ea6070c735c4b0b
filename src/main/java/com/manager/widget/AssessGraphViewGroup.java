/*
 * Builds a list of graph views from data objects inside a LinearLayout. addGraphItem picks the
 * view class by the runtime type of the data, gives it the data and appends it so it fills the
 * cross axis. Before every measure, onMeasure rewrites each child's bottom margin so vertical
 * stacks get gaps and horizontal rows get none.
 */
package com.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.manager.R;
import com.manager.graphView.BetaGraphView;
import com.manager.graphView.HistogramBarView;
import com.manager.lib.general.Data.graph.FytBeta;
import com.manager.lib.general.Data.graph.FytDrawPoly;
import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.widget.GraphItemView;
import com.manager.lib.general.widget.graph.PolygonView;

public class AssessGraphViewGroup extends LinearLayout {

	/**
	 * Bottom margin in pixels placed between stacked children in vertical orientation; the last
	 * child gets none.
	 */
	private int itemSpacing = 0;
	
	public AssessGraphViewGroup(Context context) {
		super(context);
	}
	
	public AssessGraphViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AssessGraphViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Only FytBeta, FytDrawPoly and FytResultBar produce a view, and each gets its data before it
	 * is added. A null or unmatched data object returns null and adds nothing.
	 */
	public GraphItemView addGraphItem(Object data){
		if(data == null){
			return null;
		}
		Context context = getContext();
		GraphItemView gv = null;
		if(data instanceof FytBeta){
			BetaGraphView bgv = new BetaGraphView(context);
			gv = bgv;
			bgv.setTitle(context.getString(R.string.titleSaleBeta));
			// Any failure from setLayerType is printed and ignored, so the graph is still added.
			try {
				bgv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if(data instanceof FytDrawPoly){
			PolygonView pv = new PolygonView(context);
			gv = pv;
			pv.setShowDots(false);
		} else if(data instanceof FytResultBar){
			HistogramBarView hbv = new HistogramBarView(context);
			gv = hbv;
			hbv.setCentered(true);
		}
		if(gv != null){
			gv.setDataSource(data);
			LinearLayout.LayoutParams lp = null;
			lp = new LinearLayout.LayoutParams(0, 0);
			// The view spans the cross axis and sizes itself along the main axis; in a horizontal
			// row each graph takes the full row height and its own width.
			if(getOrientation() == LinearLayout.HORIZONTAL){
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			addView(gv, lp);
		}
		return gv;
	}
	
	/**
	 * True as soon as any direct HistogramBarView child reports isComputing; other child types are
	 * skipped.
	 */
	public boolean hasActiveHistogram() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if(child instanceof HistogramBarView){
				final HistogramBarView hist = (HistogramBarView)child;
				if(hist.isComputing()){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		if(count > 0){
			final int orientation = getOrientation();
			final int lastIndex = count - 1;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
				// Orientation 0 is LinearLayout.HORIZONTAL, where children get no bottom margin. A
				// margin is rewritten only when it differs, because setLayoutParams requests
				// another layout.
				if(orientation == 0){
					if(lp.bottomMargin != 0){
						lp.bottomMargin = 0;
						child.setLayoutParams(lp);
					}
				} else {
					if(i != lastIndex){
						if(lp.bottomMargin != itemSpacing){
							lp.bottomMargin = itemSpacing;
							child.setLayoutParams(lp);
						}
					} else {
						if(lp.bottomMargin != 0){
							lp.bottomMargin = 0;
							child.setLayoutParams(lp);
						}
					}
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
