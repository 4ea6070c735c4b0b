/*
 * Supplies the rows of a ranked list of regions. Each RankingInfoData becomes a numbered row. The
 * row shows either a price with two signed percentage columns or, in the mode chosen at
 * construction, a ratio with sale and rent prices. Rows are recycled through a ViewHolder kept in
 * the view's tag. A row gets a solid highlight when its code matches the BasicInfo city code (city
 * mode) or the located district code (district mode), or when its name matches the located town.
 * Callers swap data with notifyDataSetChanged(list) and mark a row with setSelection, which also
 * redraws the list.
 */
package cn.ixrelia.creprice.tmp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.PriceFormat;

import com.ixlezo.location.LocationUtil;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.util.Util;

import java.util.ArrayList;

public class RankingListViewAdapter extends BaseAdapter {

    /**
     * Starts as null. getCount then reports 0, but getItem and getView read from the list
     * directly.
     */
    private ArrayList<RankingInfoData> mRankingInfoList = null;
    /**
     * Inflates the rows and resolves their colors.
     */
    private Activity mRankingBaseView = null;
    private int mSelectedPosition = 0;
    /**
     * When true, rows show the tv_zushoubi, average sale and average rent columns and hide the
     * price, tv_mon and tv_yoy columns.
     */
    private boolean isZushou =false;
    /**
     * Picks the code that highlights a row: the BasicInfo city code when true, the located
     * district code when false.
     */
    private boolean isCity =true;
    /**
     * Replaced by the constructor argument. makeListItem calls getCityCode on it for every row, so
     * the argument must not be null.
     */
    private BasicInfo info=new BasicInfo();

    public RankingListViewAdapter(ArrayList<RankingInfoData> rankingInfoList, Activity rankingBaseView, boolean mzushou, boolean misCity, BasicInfo minfo){
        mRankingInfoList = rankingInfoList;
        mRankingBaseView = rankingBaseView;
        isZushou=mzushou;
        isCity=misCity;
        info=minfo;
    }

    /**
     * Returns the index of the first item whose upper-cased sort letters start with the character
     * whose code equals section, or -1 if no item does. For example, section 66 matches an item
     * sorted under "beijing". Every sort string must be non-empty, since charAt(0) is read.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = mRankingInfoList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void setSelection(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference rather than copying it, then redraws. Passing null empties
     * the list view.
     */
    public void notifyDataSetChanged(ArrayList<RankingInfoData> infoDataList) {
        mRankingInfoList = infoDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mRankingInfoList != null) {
            return mRankingInfoList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mRankingInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeListItem(convertView, mRankingInfoList.get(position),
                mSelectedPosition, position);
    }

    /**
     * Caches the row's text views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView mNumberTextView;
        TextView mTitleView;
        TextView mPriceView;
        TextView tv_zushoubi;
        TextView tv_avgprice;
        TextView tv_avgrent;
        TextView tv_mon;
        TextView tv_yoy;
    }

    View makeListItem(View convertView, RankingInfoData data, int selectedPos, int position) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Visibility and text sizes are set only when a row is first inflated, and recycled
            // rows keep them. This holds because isZushou is fixed by the constructor.
            convertView = LayoutInflater.from(mRankingBaseView).inflate(R.layout.ranking_list_item, null);
            holder.mNumberTextView = (TextView)convertView.findViewById(R.id.ranking_list_item_id_number);
            holder.mTitleView = (TextView)convertView.findViewById(R.id.ranking_list_item_id_title);
            holder.mPriceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_mon =(TextView)convertView.findViewById(R.id.tv_mon);
            holder.tv_yoy =(TextView)convertView.findViewById(R.id.tv_yoy);
            holder.tv_zushoubi=(TextView)convertView.findViewById(R.id.tv_zushoubi);
            holder.tv_avgprice=(TextView)convertView.findViewById(R.id.tv_avgprice);
            holder.tv_avgrent=(TextView)convertView.findViewById(R.id.tv_avgrent);

            if(isZushou){
                holder.mPriceView.setVisibility(View.GONE);
                holder.tv_mon.setVisibility(View.GONE);
                holder.tv_yoy.setVisibility(View.GONE);
                holder.tv_zushoubi.setVisibility(View.VISIBLE);
                holder.tv_avgprice.setVisibility(View.VISIBLE);
                holder.tv_avgrent.setVisibility(View.VISIBLE);
                holder.mNumberTextView.setTextSize(13f);
                holder.mTitleView.setTextSize(13f);
                holder.tv_zushoubi.setTextSize(13f);
                holder.tv_avgprice.setTextSize(13f);
                holder.tv_avgrent.setTextSize(13f);
            }else{
                holder.mPriceView.setVisibility(View.VISIBLE);
                holder.tv_mon.setVisibility(View.VISIBLE);
                holder.tv_yoy.setVisibility(View.VISIBLE);
                holder.tv_zushoubi.setVisibility(View.GONE);
                holder.tv_avgprice.setVisibility(View.GONE);
                holder.tv_avgrent.setVisibility(View.GONE);
            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get one selector and odd positions the other, which gives alternating
        // stripes. This must run before the highlight checks, because they override it with a
        // solid color.
        if(position%2==0){
            convertView.setBackgroundResource(R.drawable.listviewitemselector);
        }else{
            convertView.setBackgroundResource(R.drawable.listviewitemselectortwo);
        }
        if(LocationUtil.currentLocation != null && !TextUtils.isEmpty(LocationUtil.currentLocation.getDistCode())){
            Log.d("code","---"+data.getmCode()+"::::"+LocationUtil.currentLocation.getDistCode());
        }
        // The row code is compared with the target code ignoring case. In district mode the
        // located district code must exist and be non-empty. getmCode must not return null, since
        // equalsIgnoreCase is called on it.
        if((data.getmCode().equalsIgnoreCase(info.getCityCode()) && isCity)||(LocationUtil.currentLocation != null && !TextUtils.isEmpty(LocationUtil.currentLocation.getDistCode()) && data.getmCode().equalsIgnoreCase(LocationUtil.currentLocation.getDistCode()) && !isCity)){
            convertView.setBackgroundColor(mRankingBaseView.getResources().getColor(R.color.menu_bak));
        }

        // Applies in either mode: a row whose name equals the located town name, ignoring case, is
        // highlighted as well.
        if(Util.isNonEmptyValue(data.getmKey())&&LocationUtil.currentLocation != null&&Util.isNonEmptyValue(LocationUtil.currentLocation.getTownName())&&data.getmKey().equalsIgnoreCase(LocationUtil.currentLocation.getTownName())){
            convertView.setBackgroundColor(mRankingBaseView.getResources().getColor(R.color.menu_bak));

        }
        // The rank is one-based, so position 0 shows "1".
        holder.mNumberTextView.setText(""+(position+1));
        holder.mTitleView.setText(data.getmKey());


        if(isZushou){
            //租售比
            String avgprice=data.getSaleprice();
            String avgrent=data.getRentprice();
            // Rounds to the nearest whole number, so "12.6" shows "≈13". A parse failure is
            // printed, and the cell shows "--".
            if(Util.isNonEmptyValue(data.getData())) {
                try {
                    holder.tv_zushoubi.setText("≈"+Math.round(Util.parseDoubleTrimmed(data.getData())));
                }catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_zushoubi.setText("--");
                }
            }else{
                holder.tv_zushoubi.setText("--");
            }
            // Sale and rent prices are shown as they were received, and an empty value shows "--".
            if(Util.isNonEmptyValue(avgprice)){
                holder.tv_avgprice.setText(avgprice);
            }else{
                holder.tv_avgprice.setText("--");
            }
            if(Util.isNonEmptyValue(avgrent)){
                holder.tv_avgrent.setText(avgrent);
            }else{
                holder.tv_avgrent.setText("--");
            }
        }else{
            // The price is formatted first. A result that Util.isZeroOrEmpty accepts, or that is
            // exactly "0", shows "--".
            String price = PriceFormat.formatPrice(data.getmPrice());
            if(Util.isZeroOrEmpty(price)||"0".equals(price)){
                price = "--";
            }
            holder.mPriceView.setText(price);
            // If the trimmed value starts with a minus, it takes the rank_down color. Otherwise
            // every plus sign is removed and rank_up applies. A percent sign is added if missing,
            // so "+3.2" shows "3.2%" and "-1.5" shows "-1.5%".
            String percent = data.getmLike();
            if(Util.isNonEmptyValue(percent)){
                if(percent.trim().startsWith("-")){
                    holder.tv_yoy.setTextColor(mRankingBaseView.getResources().getColor(R.color.rank_down));
                }else{
                    percent = percent.replace("+", "");
                    holder.tv_yoy.setTextColor(mRankingBaseView.getResources().getColor(R.color.rank_up));
                }
                if(!percent.endsWith("%"))
                    percent += "%";
            }else{
                percent = "--";
                // A missing value shows "--" in the neutral color_buy_price_old color.
                holder.tv_yoy.setTextColor(mRankingBaseView.getResources().getColor(R.color.color_buy_price_old));
            }

            holder.tv_yoy.setText(percent);
            // The getmLink value follows the same sign, color and percent rules, and is shown in
            // tv_mon.
            String link = data.getmLink();
            if(Util.isNonEmptyValue(link)){
                if(link.trim().startsWith("-")){
                    holder.tv_mon.setTextColor(mRankingBaseView.getResources().getColor(R.color.rank_down));
                }else{
                    link = link.replace("+", "");
                    holder.tv_mon.setTextColor(mRankingBaseView.getResources().getColor(R.color.rank_up));
                }
                if(!link.endsWith("%")){
                    link += "%";
                }
            }else{
                link = "--";
                holder.tv_mon.setTextColor(mRankingBaseView.getResources().getColor(R.color.color_buy_price_old));
            }

            holder.tv_mon.setText(link);
        }

        return convertView;
    }
}
