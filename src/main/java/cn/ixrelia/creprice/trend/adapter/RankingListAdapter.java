/*
 * Fills a list of ranking rows, one per RankingInfoData, in one of two layouts chosen at
 * construction: a trend layout with price, chain and year-change columns, or a sale layout with
 * average, sale and rent price columns. getView passes each row to bindView. bindView inflates a
 * row or reuses one through a ViewHolder, stripes it, highlights the row matching the current
 * city, district or town, and formats the column text. setItems swaps the list and redraws.
 */
package cn.ixrelia.creprice.trend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.tmp.RankingInfoData;
import cn.ixrelia.creprice.trend.util.InputValidator;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor. bindView applies this mode's column visibility and text sizes
	 * only when it inflates a new row, so a recycled row keeps the layout it was built with.
	 */
	private boolean saleMode = false;
	private Activity activity;
	private ArrayList<RankingInfoData> items;
	private int defaultIndex;
	private boolean highlightCity = true;	//是否将排名中的当前城市设置为高亮(默认是城市高亮，否则是区域高亮)
	
	private BasicInfo basicInfo = new BasicInfo();

	public RankingListAdapter(ArrayList<RankingInfoData> items,
			Activity activity, boolean sale, boolean highlight, BasicInfo bi) {
		this.items = items;
		this.activity = activity;
		this.saleMode = sale;
		this.highlightCity = highlight;
		this.basicInfo = bi;
	}

	/**
	 * Scans the rows in order and returns the first one whose sort letters, upper-cased, start
	 * with the character code s. For example, s = 'B' matches "bj".
	 */
	public int positionForLetter(int s) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			String sortupper = sortStr.toUpperCase();
			char firstChar = sortupper.charAt(0);
			if (firstChar == s) {
				return i;
			}
		}
		return -1; // 若未找到该段返回-1
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn before items are supplied.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, items.get(position), defaultIndex,
				position);
	}

	View bindView(View convertView, RankingInfoData data, int defaultIndex,
			int index) {
		ViewHolder viewHolder = null;
		// Only a freshly inflated row looks up its views and applies the mode layout. A recycled
		// row already carries both in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_ranking_item, null);
			viewHolder.rankText = (TextView) convertView
					.findViewById(R.id.ranking_text);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.cname);
			
			//text for trend
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			viewHolder.linkText = (TextView) convertView.findViewById(R.id.chain_text);
			viewHolder.likeText = (TextView) convertView.findViewById(R.id.year_text);
			
			//text for sale and rent report view
			viewHolder.avgPriceText = (TextView) convertView.findViewById(R.id.text_average_price);
			viewHolder.salePriceText = (TextView) convertView.findViewById(R.id.text_second);
			viewHolder.rentPriceText = (TextView) convertView.findViewById(R.id.text_rent);
			
			if(saleMode){
				viewHolder.priceText.setVisibility(View.GONE);
				viewHolder.linkText.setVisibility(View.GONE);
				viewHolder.likeText.setVisibility(View.GONE);
				viewHolder.avgPriceText.setVisibility(View.VISIBLE);
				viewHolder.salePriceText.setVisibility(View.VISIBLE);
				viewHolder.rentPriceText.setVisibility(View.VISIBLE);
				viewHolder.rankText.setTextSize(13);
				viewHolder.nameText.setTextSize(13);
				viewHolder.avgPriceText.setTextSize(13);
				viewHolder.salePriceText.setTextSize(13);
				viewHolder.rentPriceText.setTextSize(13);
				
			}else{
				viewHolder.priceText.setVisibility(View.VISIBLE);
				viewHolder.linkText.setVisibility(View.VISIBLE);
				viewHolder.likeText.setVisibility(View.VISIBLE);
				viewHolder.avgPriceText.setVisibility(View.GONE);
				viewHolder.salePriceText.setVisibility(View.GONE);
				viewHolder.rentPriceText.setVisibility(View.GONE);
			}
			
		
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Stripes rows by position: even positions (rank 1, 3, 5…) are gray and odd ones white.
		// The stripe is reset on every bind, so a recycled row does not keep a highlight from its
		// previous use.
		if (index % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.ranking_gray_bg_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.ranking_white_bg_selector);
		}
		

		// Only logs the row code next to the located district code; it does not change the row.
		if(LocationHelper.locationInfo != null){
			if(!TextUtils.isEmpty(LocationHelper.locationInfo.getDistCode())){
				Log.d("code", "---"+data.getmCode() + "::::" + LocationHelper.locationInfo.getDistCode());
			}
		}
		// The first match wins. The row code matches the selected city while highlightCity is set;
		// or the row code matches the located district while it is not; or, in either mode, the
		// row name matches the located town name. A match replaces the stripe with the
		// current-city color.
		if(data.getmCode().equalsIgnoreCase(this.basicInfo.getCityCode()) && highlightCity){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.ranking_current_city));
		}else if(LocationHelper.locationInfo != null 
				&& !TextUtils.isEmpty(LocationHelper.locationInfo.getDistCode()) 
				&& data.getmCode().equalsIgnoreCase(LocationHelper.locationInfo.getDistCode()) && !highlightCity){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.ranking_current_city));
		}else if(Util.isNotEmpty(data.getmKey())
				&&LocationHelper.locationInfo!= null 
				&& Util.isNotEmpty(LocationHelper.locationInfo.getTownName())
				&& data.getmKey().equalsIgnoreCase(LocationHelper.locationInfo.getTownName())){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.ranking_current_city));
		}

		// Rank is the zero-based position plus one, so position 0 shows "1".
		viewHolder.rankText.setText(index + 1 + "");

		viewHolder.nameText.setText(data.getmKey());
		
		if(saleMode){
			String keshou = data.getSaleprice();
			String rent = data.getRentprice();
			// The average is rounded to a whole number and marked as approximate, so "12345.6"
			// shows "≈12346". If parsing throws, the exception is printed and the text is left
			// unchanged.
			if(Util.isNotEmpty(data.getData())){
				try{
					long averagePrice = Math.round(Util.parseDouble(data.getData()));
					viewHolder.avgPriceText.setText("≈" + averagePrice);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else{
				viewHolder.avgPriceText.setText("--");
			}
			
			if(Util.isNotEmpty(keshou)){
				viewHolder.salePriceText.setText(keshou);
			}else{
				viewHolder.salePriceText.setText("--");
			}
			
			if(Util.isNotEmpty(rent)){
				viewHolder.rentPriceText.setText(rent);
			}else{
				viewHolder.rentPriceText.setText("--");
			}
		}else{
			// A price that formats to empty or to exactly "0" shows "--".
			String price = InputValidator.formatPrice(data.getmPrice());
			if (Util.isEmpty(price) || "0".equals(price)) {
				price = "--";
			} 
			
			viewHolder.priceText.setText(price);
			
			String like = data.getmLike();
			if(Util.isNotEmpty(like)){
				// A leading minus gets the decrease color and keeps its sign. Otherwise plus signs
				// are removed and the increase color is used. A percent sign is appended when
				// missing, so "+3.2" shows "3.2%" and "-1.5" shows "-1.5%". An empty value shows
				// "--" in a neutral color.
				if(like.trim().startsWith("-")){
					viewHolder.likeText.setTextColor(activity.getResources().getColor(R.color.ranking_decrease_bg));
				}else{
					like = like.replace("+", "");
					viewHolder.likeText.setTextColor(activity.getResources().getColor(R.color.ranking_increase_bg));
				}
				if(!like.endsWith("%")){
					like += "%";
				}
			}else{
				like = "--";
				viewHolder.likeText.setTextColor(activity.getResources().getColor(R.color.house_icon_color));
			}
			viewHolder.likeText.setText(like);
			
			String link = data.getmLink();
			// The chain value follows the same sign, color and percent rules as the year value
			// above.
			if(Util.isNotEmpty(link)){
				if(link.trim().startsWith("-")){
					viewHolder.linkText.setTextColor(activity.getResources().getColor(R.color.ranking_decrease_bg));
				}else{
					link = link.replace("+", "");
					viewHolder.linkText.setTextColor(activity.getResources().getColor(R.color.ranking_increase_bg));
				}
				if(!link.endsWith("%")){
					link += "%";
				}
			}else{
				link = "--";
				viewHolder.linkText.setTextColor(activity.getResources().getColor(R.color.house_icon_color));
			}
			viewHolder.linkText.setText(link);
		}
		return convertView;
	}

	/**
	 * Holds a row's text views in its tag so rebinding skips the lookups. Only the three trend
	 * views or the three sale views are visible, depending on the mode.
	 */
	static class ViewHolder {
		TextView rankText;
		TextView nameText;
		TextView priceText;
		TextView linkText;
		TextView likeText;
		//text for sale report view
		TextView avgPriceText;
		TextView salePriceText;
		TextView rentPriceText;
	}

	/**
	 * Keeps the given list itself, not a copy, then redraws.
	 */
	public void setItems(ArrayList<RankingInfoData> result) {
		this.items = result;
		notifyDataSetChanged();
	}
}
