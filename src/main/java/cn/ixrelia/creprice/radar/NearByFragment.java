/*
 * Hosts three pages in a non-swipeable view pager, with matching title bar tabs whose listeners
 * come from a NearByTabController. Each page view implements HousingPage, and this fragment passes
 * every lifecycle callback, query change and housing flag change to each page in the list the
 * adapter holds. That list, selectedView and selectedIndex are the shared state. The lifecycle
 * overrides read pagerAdapter directly, so createContentView must have run before they are called.
 */
package cn.ixrelia.creprice.radar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.tmp.MyForbidScrollViewPager;
import cn.ixrelia.creprice.tmp.TitlebarTabHost;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import com.ixlezo.entity.CityInfo;
import com.ixlezo.location.LocationUtil;

import java.util.ArrayList;

public class NearByFragment extends ContentFragment implements NearByHousingView.QueryListener, LocationUtil.LocationListener
{
	private TitlebarTabHost tabHost;
	private MyForbidScrollViewPager viewPager;
	private HousingPagerAdapter pagerAdapter;
	
	/**
	 * Page that is currently selected; set to page 0 in createContentView and replaced by
	 * selectPage.
	 */
	public HousingPage selectedView = null;
	/**
	 * Index of the page selected last, which selectPage uses to find the page to deselect.
	 */
	private int selectedIndex = 0;
	/**
	 * Built with this fragment so its tab, page-change and "more" click listeners can act on it.
	 */
	private NearByTabController tabController = new NearByTabController(this);
	
	/**
	 * Returns null when windowView is null; otherwise returns the tab host found in the layout
	 * (possibly null) after setting its selected text colour to opaque RGB 0x33, 0x99, 0xff.
	 */
	private TitlebarTabHost setupTitlebar(ViewGroup windowView)
	{
		if(null == windowView)
			return null;
		
		TitlebarTabHost tabHost = (TitlebarTabHost) windowView.findViewById(R.id.fragment_titlebar_id_tabhost);
		if(null != tabHost)
		{
			tabHost.setSelectedTextColor(Color.argb(0xff, 0x33, 0x99, 0xff));
		}
		View view = windowView.findViewById(R.id.main_id_window_titlebar_menu);
		if(null != view)
		{			
			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
		}
		return tabHost;
	}
	
	/**
	 * Created with no looper argument, so messages are handled on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if(1021 == msg.what && null != msg.obj)
			{
				// obj must be an Integer; any other type throws ClassCastException when unboxed.
				setHousingFlag((Integer)msg.obj);
				notifyHousingFlag();
			}
		}
	};
	
	/**
	 * Pushes the current flag to every page that is not null; pagerAdapter must already exist.
	 */
	private void notifyHousingFlag()
	{
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onHousingFlagChanged(getHousingFlag());
	}
	
	protected View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		super.createContentView(inflater, container);
		
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		ViewGroup windowView = (ViewGroup) inflater.inflate(R.layout.main_content_nearby, container,false);
		
		// Paired with removeListener in onDestroy.
		LocationUtil.getInstance(ContextHolder.context).addListener(this);
		
		// The adapter keeps this same list reference, so pages added to it in the loop below are
		// visible through pagerAdapter.views.
		ArrayList<View> views = new ArrayList<View>();
		
		tabHost = setupTitlebar(windowView);
		
		pagerAdapter = new HousingPagerAdapter(views);
		// getCount is fixed at 3, so this builds three tabs and three pages, and tab i and page i
		// get the same title.
		for(int i = 0; i < pagerAdapter.getCount(); i++)
		{
			tabHost.addTab(tabHost.newTab().setTitle(pagerAdapter.getPageTitle(i)).setOnTabListener(tabController.tabListener));
			views.add(tabController.createPage(i,pagerAdapter.getPageTitle(i)));
		}
		// Page 0 starts selected, which matches the initial selectedIndex of 0.
		tabHost.setTabSelected(0);
		selectedView = (HousingPage)views.get(0);
		
		
		viewPager = (MyForbidScrollViewPager) windowView.findViewById(R.id.main_content_nearby_id_viewpaper);
		// With three pages, a limit of 2 keeps every page attached: from page 0, pages 1 and 2
		// both lie within two steps.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(tabController.pageChangeListener);
		
		
		View view = windowView.findViewById(R.id.nearby_navigation_id_btn_more);
		if(null != view)
			view.setOnClickListener(tabController.moreClickListener);
				
		
		return windowView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Pages get onViewCreated only once the hosting activity has been created.
		super.onActivityCreated(savedInstanceState);
		
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onViewCreated();
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
	}
	
	/**
	 * Like the lifecycle overrides that follow, this calls super first and then forwards to each
	 * page through the matching HousingPage method.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onStart2();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onPause2();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onResume2();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The location listener is removed before the pages are told to destroy themselves.
		LocationUtil.getInstance(ContextHolder.context).removeListener(this);
		
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onDestroy2();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();	
		for(View v : pagerAdapter.views)
			if(null != v)
				((HousingPage)v).onStop2();
	}
	
	/**
	 * Contract that every pager page must meet; pages are cast to it without a type check.
	 */
	public interface HousingPage
	{
		public void onViewCreated();
		public void onStart2();
		public void onPause2();
		public void onResume2();
		public void onStop2();
		public void onDestroy2();
		
		public void onQuery(HousingQuery q, CityInfo cityInfo);
		
		public void onHousingFlagChanged(int flag);
		
		public void onSelected(int index);
		public void onDeselected(int index);
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// For request code 44053 with an OK result and non-null data, page 0 re-queries with the
		// current city code; page 0 must be a NearByHousingView for the cast to work.
		if(resultCode == Activity.RESULT_OK
				&& requestCode == 44053
				&& null != data)
		{
			((NearByHousingView) pagerAdapter.getView(0)).onQuery(LocationUtil.getInstance(getActivity()).getCurrentCityCode(),true);
		}
		
	}
	
	/**
	 * Returns null only before the adapter exists; an index outside 0 to 2 throws
	 * IndexOutOfBoundsException.
	 */
	public View getPageView(int index)
	{
		if(null != pagerAdapter)
			return pagerAdapter.views.get(index);
		
		return null;
	}
	
	/**
	 * Moves the tab highlight, calls onSelected on the new page, calls onDeselected on the page at
	 * the old selectedIndex, then records the new index; for example, going from 0 to 2 selects
	 * tab 2, calls onSelected(2) on page 2 and onDeselected(0) on page 0, and sets selectedIndex
	 * to 2.
	 */
	public void selectPage(int page)
	{
		/*
		 * goto page
		 */
		selectTab(page);
		
		HousingPage selected = (HousingPage)getPageView(page);
		if(null != selected)
		{
			/*
			 * select new page
			 */
			selected.onSelected(page);
			
			selectedView = selected;
		}
		/*
		 * deselect last page
		 */
		HousingPage deselect = (HousingPage)getPageView(selectedIndex);
		if(null != selected)
			deselect.onDeselected(selectedIndex);
		
		selectedIndex = page;
	}
	
	public void selectTab(int page)
	{
		tabHost.setTabSelected(page);
	}
	
	/**
	 * Does nothing before the view pager has been created.
	 */
	public void setCurrentPage(int page)
	{
		if(null != viewPager)
			viewPager.setCurrentItem(page);
	}
	
	/**
	 * Shows a popup below refPivotView, 100dp wide and 100dp high, whose share item calls
	 * shareContent and then closes the popup.
	 */
	public void showMorePopup(View refPivotView)
	{		
		int width = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_100);
		int height = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_100);
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.popup_window_more, null);
		
		final PopupWindow window = new PopupWindow(view,width,height);
		
		if(null != view)
		{
			View v = view.findViewById(R.id.popup_window_more_id_discover);
			if(null != v)
			v.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
			
			v = view.findViewById(R.id.popup_window_more_id_share);
			if(null != v)
			{
				v.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						shareContent();
						window.dismiss();
					}
				});
			}
			
			// Focusable so the popup takes touch and key events while it is open.
			window.setFocusable(true);
	        // 设置允许在外点击消失
			window.setOutsideTouchable(true);
	        
	        // 这个地方设置了才能在外面点击后消失
			window.setBackgroundDrawable(new BitmapDrawable());
	        
			window.showAsDropDown(refPivotView);
		}
		
	}
	
	private void shareContent()
	{
	}
	
	
	/**
	 * Serves views that already exist, by position, and never builds them: instantiateItem adds
	 * the stored view to the container and returns it as the page key, destroyItem removes it, and
	 * isViewFromObject compares by identity because the key is the view itself.
	 */
	private class HousingPagerAdapter extends PagerAdapter
	{
		
		ArrayList<View> views;
		public HousingPagerAdapter(ArrayList<View> views)
		{
			this.views = views;
		}
		
		public View getView(int index)
		{
			if(null != views)
				return views.get(index);
			
			return null;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Positions 0, 1 and 2 have their own string resources; any other position falls back
			// to PagerAdapter's default title.
			switch(position)
			{
				case 0:
					return getResources().getString(R.string.string_value_nearby);
				case 1:
					return getResources().getString(R.string.string_title_radar);
				case 2:
					return getResources().getString(R.string.string_value_navigation);
			}
			return super.getPageTitle(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(views.get(position));
			return views.get(position);
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);			
		}
		@Override
		public int getCount()
		{
			return 3;
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
	
	
	/**
	 * Asks LocationUtil for the city code through a callback; when both the code and the cached
	 * city name are non-empty, it sends a new query to every page, and otherwise it shows a
	 * network-error toast.
	 */
	@Override
	public void onQueryChanged(final String propType, final String dealType, final String funcType,
			final String keyword)
	{
		LocationUtil.getInstance(ContextHolder.context)
		.getCityCode(new LocationUtil.CityCodeCallback()
		{
			public void onCityCode(String cityCode)
			{
				if(!StringUtils.isEmpty(cityCode)
						&& null != LocationUtil.cityInfo && !StringUtils.isEmpty(LocationUtil.cityInfo.getCityName()))
				{
					CityInfo cityInfo = new CityInfo(cityCode,LocationUtil.cityInfo.getCityName());
					cityInfo.functionType = funcType;
					// The housing flag is read when the callback runs, not when the query changed.
					cityInfo.housingFlag = getHousingFlag();
					
					// Each page gets its own HousingQuery instance, but all pages share this one
					// CityInfo.
					for(View v : pagerAdapter.views)
						if(null != v)
							((HousingPage)v).onQuery(new HousingQuery(propType, dealType, funcType, keyword)
							,cityInfo);
				}
				else
				{
					Toast.makeText(getActivity(), R.string.string_net_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
