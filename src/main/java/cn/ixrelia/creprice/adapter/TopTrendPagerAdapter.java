/*
 * Feeds a ScaleViewPager with trend cards built from CityTrendItem entries: position 0 is drawn as
 * a sale-price card with an optional new-housing row, and any other position as a lease-price
 * card. addItem appends an item together with a null view slot, so trendItems and cardViews stay
 * index-aligned. instantiateItem inflates or reuses a card, binds it through bindCard and records
 * it in its slot, and destroyItem clears that slot. Each card's child views are cached in a
 * CardHolder kept as the view's tag, and notifyDataSetChanged rebinds every live card before
 * calling the superclass.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.view.ScaleViewPager;

import com.ixlezo.entity.CityTrendItem;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopTrendPagerAdapter extends PagerAdapter {

    /**
     * Callbacks from the adapter: onCardClick gets the clicked card's pager position, and bindCard
     * calls onEmptyStateChanged with false when a card has no positive price.
     */
    public interface OnInteractListener {
        void onCardClick(int mId);

        void onEmptyStateChanged(boolean mState);
    }

    /**
     * Starts true, but instantiateItem sets it false before binding; bindCard calls resetViews on
     * empty data only when it is false.
     */
    private boolean firstBind = true;

    private OnInteractListener interactListener = null;

    /**
     * Taken from the first container passed to instantiateItem; its current item decides which
     * card is highlighted after each bind.
     */
    private ScaleViewPager viewPager = null;

    /**
     * Taken from the first container; setValueMargin needs it to read the margin dimension.
     */
    private Context context = null;

    /**
     * When true, bindMonth writes a fixed label instead of the formatted month or month range.
     */
    private boolean recentOnly = false;

    public TopTrendPagerAdapter() {
        super();
    }

    public TopTrendPagerAdapter(boolean recentOnly) {
        super();
        this.recentOnly = recentOnly;
    }

    /**
     * Backing data: its size is the page count, and index i is bound to the card at page i.
     */
    private List<CityTrendItem> trendItems = new ArrayList<CityTrendItem>();

    /**
     * Parallel to trendItems: slot i holds the live card for page i, or null while that page is
     * not instantiated.
     */
    private List<View> cardViews = new ArrayList<>();

    /**
     * Adds no view and does not notify the pager, so the new page count takes effect only after
     * notifyDataSetChanged.
     */
    public void addItem(CityTrendItem item) {
        cardViews.add(null);
        trendItems.add(item);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.interactListener = listener;
    }

    @Override
    public int getCount() {
        return trendItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The container is cast to ScaleViewPager, so this adapter only works inside that pager
        // class.
        if (viewPager == null && container != null) {
            viewPager = (ScaleViewPager) container;
        }
        if (context == null) {
            context = container.getContext();
        }
        View view = null;
        // Reuse a card still held in its slot; otherwise inflate a new one and attach it, because
        // PagerAdapter expects instantiateItem to add the page to the container itself.
        if (cardViews != null && position < cardViews.size() && cardViews.get(position) != null) {
            view = cardViews.get(position);
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.item_trend_card, container, false);
            container.addView(view);
        }
        // Cleared before binding, so this bind and every later rebind see false.
        firstBind = false;
        bindCard(trendItems.get(position), view, position);
        // Record the view so destroyItem, notifyDataSetChanged and the highlight methods can find
        // it.
        cardViews.set(position, view);
        // The listener is read at click time, so one set later still gets clicks; position is the
        // page index this view was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactListener != null)
                    interactListener.onCardClick(position);
            }
        });
        // Page 0 current highlights the sale card and any other page highlights the lease card;
        // both methods read slots 0 and 1 and skip a null one.
        if (viewPager.getCurrentItem() == 0) {
            highlightSale();
        } else {
            highlightLease();
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detach the page and clear its slot, so the next instantiateItem inflates a new card and
        // the highlight methods skip this one.
        container.removeView((View) object);
        cardViews.set(position, null);
    }

    /**
     * Selected background on the sale card (slot 0) and the plain one on the lease card (slot 1);
     * highlightLease swaps them.
     */
    public void highlightSale() {
        setCardBackground(cardViews.get(0), R.drawable.city_trend_card_sell_selected);
        setCardBackground(cardViews.get(1), R.drawable.city_trend_card_lease);
    }

    public void highlightLease() {
        setCardBackground(cardViews.get(0), R.drawable.city_trend_card_sell);
        setCardBackground(cardViews.get(1), R.drawable.city_trend_card_lease_selected);
    }

    /**
     * Views without a CardHolder tag have never been bound and are skipped.
     */
    private void setCardBackground(View view, int rid) {
        if (view == null || view.getTag() == null) {
            return;
        }
        CardHolder holder = (CardHolder) view.getTag();
        holder.root.setBackgroundResource(rid);
    }

    /**
     * Fills one card for pos. The holder is created and cached in the tag on the first bind, so
     * findViews runs once per view. A null item gets a holder and nothing else. Both branches end
     * by setting the unit and type labels.
     */
    private void bindCard(CityTrendItem item, View v, int pos) {
        CardHolder holder = (CardHolder) v.getTag();
        if (holder == null) {
            holder = new CardHolder();
            holder.findViews(v);
            v.setTag(holder);
        }
        if (item == null) {
            return;
        }
        if (pos == 0) {
            TrendInfoItem mSaleInfo = item.getSaleInfo();
            // Missing sale info, or a price of zero or below, counts as empty: the date is cleared
            // and resetViews shows the no-data text and hides the value rows.
            if (!(mSaleInfo != null && mSaleInfo.getPrice() > 0)) {
                holder.dateText.setText("");
                if (!firstBind) {
                    holder.resetViews();
                }
                if (interactListener != null) {
                    interactListener.onEmptyStateChanged(false);
                }
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.noDataText.setVisibility(View.INVISIBLE);
                holder.saleValueContainer.setVisibility(View.VISIBLE);
                holder.priceText.setText(Util.formatAmountDouble(item.getSaleInfo().getPrice()));
                bindMonth(holder, mSaleInfo);
                double mPricelike = mSaleInfo.getPricelike();
                double mPricelink = mSaleInfo.getPricelink();
                // Both rates zero hides the whole comparison row, and a single zero rate hides
                // only its own box. The huanbi box gets a left margin only when the tongbi box
                // sits beside it.
                if (mPricelike == 0 && mPricelink == 0) {
                    holder.saleValueContainer.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.saleValueContainer.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                    if (mPricelike != 0) {
                        holder.saleTongbiContainer.setVisibility(View.VISIBLE);
                        // true selects the 50-alpha arrow icons; the new-housing rate below passes
                        // false for the solid ones.
                        setPercentText(holder.tongbiValueText, mPricelike, true);
                        setValueMargin(true, holder.saleHuanbiContainer);
                    } else {
                        setValueMargin(false, holder.saleHuanbiContainer);
                        holder.saleTongbiContainer.setVisibility(View.GONE);
                    }
                    if (mPricelink != 0) {
                        holder.saleHuanbiContainer.setVisibility(View.VISIBLE);
                        setPercentText(holder.huanbiValueText, mPricelink, true);
                    } else {
                        holder.saleHuanbiContainer.setVisibility(View.GONE);
                    }
                }
            }
            // The new-housing row does not depend on the sale branch above, so it also shows when
            // the sale price is empty, and it turns the divider visible again.
            if (item.getNewHaInfo() != null) {
                double newHuanbi = item.getNewHaInfo().getPricelink();
                holder.divider.setVisibility(View.VISIBLE);
                holder.newHaValueContainer.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                String mMonth = item.getNewHaInfo().getMonth();
                String mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // The month string is split on '-': a first part equal to the current year keeps
                // only the second part plus 月 (a second part '03' shows as '03月 '), otherwise
                // Util.formatYearMonth writes year and month.
                if (!mMonth.split("-")[0].equals(mYear)) {
                    sb.append(Util.formatYearMonth(mMonth, "yyyy年M月"));
                } else {
                    sb.append(mMonth.split("-")[1]);
                    sb.append("月 ");
                }
                sb.append("新楼盘: ");
                holder.newHaPricePreText.setText(sb.toString());
                holder.newHaPriceText.setText(Util.formatAmountDouble(item.getNewHaInfo().getPrice()));
                if (newHuanbi != 0) {
                    setValueMargin(true, holder.newHaHuanbiContainer);
                    holder.newHaHuanbiContainer.setVisibility(View.VISIBLE);
                    setPercentText(holder.newHaHuanbiValueText, newHuanbi, false);
                } else {
                    holder.newHaHuanbiContainer.setVisibility(View.GONE);
                    setValueMargin(false, holder.newHaHuanbiContainer);
                }
            } else {
                holder.newHaValueContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            // The header labels hide only when there is neither a nonzero sale price nor
            // new-housing info.
            if ((item.getSaleInfo() == null || item.getSaleInfo().getPrice() == 0)
                    && item.getNewHaInfo() == null) {
                holder.dateText.setVisibility(View.INVISIBLE);
                holder.priceTypeText.setVisibility(View.INVISIBLE);
                holder.priceUnitText.setVisibility(View.INVISIBLE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.priceTypeText.setVisibility(View.VISIBLE);
                holder.priceUnitText.setVisibility(View.VISIBLE);
            }

        } else {
            // Lease cards always hide the new-housing row and divider; the no-data text is hidden
            // here, but resetViews below can show it again.
            holder.newHaValueContainer.setVisibility(View.GONE);
            holder.noDataText.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.GONE);
            // Same empty rule as the sale card: missing lease info or a price of zero or below.
            if (!(item.getLeaseInfo() != null && item.getLeaseInfo().getPrice() > 0)) {
                holder.dateText.setVisibility(View.INVISIBLE);
                holder.priceTypeText.setVisibility(View.INVISIBLE);
                holder.priceUnitText.setVisibility(View.INVISIBLE);

                holder.dateText.setText("");
                if (!firstBind) {
                    holder.resetViews();
                }
                if (interactListener != null) {
                    interactListener.onEmptyStateChanged(false);
                }
            } else {
                // 有数据
                holder.dateText.setVisibility(View.VISIBLE);
                holder.priceTypeText.setVisibility(View.VISIBLE);
                holder.priceUnitText.setVisibility(View.VISIBLE);

                TrendInfoItem leaseInfoItem = item.getLeaseInfo();
                bindMonth(holder, leaseInfoItem);
                holder.saleValueContainer.setVisibility(View.VISIBLE);
                // Lease prices use Util.formatDecimal with 2 decimals, where the sale price uses
                // Util.formatAmountDouble.
                holder.priceText.setText(Util.formatDecimal(leaseInfoItem.getPrice(), 2));
                double mPricelike = leaseInfoItem.getPricelike();
                double mPricelink = leaseInfoItem.getPricelink();
                // Four cases by which rates are nonzero. When both show, the huanbi box gets the
                // wider margin, and when it shows alone its margin is reset to zero. With both
                // rates zero the whole row is hidden.
                if (mPricelike != 0 && mPricelink != 0) {
                    // 两个都显示
                    holder.saleValueContainer.setVisibility(View.VISIBLE);
                    holder.saleTongbiContainer.setVisibility(View.VISIBLE);
                    setPercentText(holder.tongbiValueText, mPricelike, true);

                    holder.saleHuanbiContainer.setVisibility(View.VISIBLE);
                    setPercentText(holder.huanbiValueText, mPricelink, true);

                    setValueMargin(true, holder.saleHuanbiContainer);
                } else if (mPricelike != 0) {
                    // 同比
                    holder.saleValueContainer.setVisibility(View.VISIBLE);
                    holder.saleTongbiContainer.setVisibility(View.VISIBLE);
                    setPercentText(holder.tongbiValueText, mPricelike, true);

                    holder.saleHuanbiContainer.setVisibility(View.GONE);
                } else if (mPricelink != 0) {
                    // 环比
                    holder.saleValueContainer.setVisibility(View.VISIBLE);
                    holder.saleTongbiContainer.setVisibility(View.GONE);

                    holder.saleHuanbiContainer.setVisibility(View.VISIBLE);
                    setValueMargin(false, holder.saleHuanbiContainer);
                    setPercentText(holder.huanbiValueText, mPricelink, true);
                } else {
                    holder.saleValueContainer.setVisibility(View.GONE);
                }
            }
        }
        // Labels are set on every bind, empty cards included; only their visibility differs.
        holder.priceUnitText.setText(getUnitLabel(pos));
        holder.priceTypeText.setText(getTypeLabel(pos));
    }

    /**
     * Builds the date label from the info's month and daterange. For daterange above 1, addMonth
     * is 1 - daterange (daterange 3 gives -2), and the label runs from the Util.addMonths result
     * to month: months only if both ends are in the current year, otherwise both formatted with
     * the year. If addMonths throws, the trace is printed and the raw month string is kept.
     */
    private void bindMonth(CardHolder holder, TrendInfoItem leaseInfoItem) {
        String month = leaseInfoItem.getMonth();
        int times = leaseInfoItem.getDaterange();
        String mMonth = month;
        // TextUtils.isEmpty is true for null and "", so a missing month gives a blank label unless
        // recentOnly is set.
        if (!TextUtils.isEmpty(month)) {
            String mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String monthYear = month.split("-")[0];
            if (times > 1) {
                int addMonth = 1 - times;
                String newAdd;
                try {
                    newAdd = Util.addMonths(month, addMonth);
                    if (newAdd.split("-")[0].equals(mYear) && monthYear.equals(mYear)) {
                        mMonth = newAdd.split("-")[1] + "月-" + month.split("-")[1] + "月";
                    } else {
                        mMonth = Util.formatYearMonth(newAdd, "yyyy年M月") + "-" + Util.formatYearMonth(month, "yyyy年M月");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (monthYear.equals(mYear)) {
                    mMonth = month.split("-")[1] + "月";
                } else {
                    mMonth = Util.formatYearMonth(month, "yyyy年M月");
                }
            }
            // Two trailing spaces are added to every computed label but not to the blank one.
            mMonth += "  ";
            if (recentOnly) {
                holder.dateText.setText("近一月 ");
            } else {
                holder.dateText.setText(mMonth);
            }
        } else {
            if (recentOnly) {
                holder.dateText.setText("近一月 ");
            } else {
                holder.dateText.setText("");
            }

        }
    }

    /**
     * Cache of one card's child views, filled by findViews and stored as that card view's tag.
     */
    public static class CardHolder {
        RelativeLayout root;

        TextView dateText, noDataText;

        TextView tongbiValueText;

        TextView huanbiValueText;

        TextView priceTypeText;

        TextView priceText;

        TextView priceUnitText;

        LinearLayout saleValueContainer;

        LinearLayout newHaValueContainer;

        LinearLayout newHaPriceContainer;

        LinearLayout saleTongbiContainer;

        LinearLayout saleHuanbiContainer;

        LinearLayout newHaHuanbiContainer;

        TextView newHaPricePreText;

        TextView newHaPriceText;

        TextView newHaHuanbiValueText;

        View divider;

        /**
         * Puts the card into its no-data look: no-data text shown, price cleared, value rows and
         * divider hidden.
         */
        public void resetViews() {
            noDataText.setVisibility(View.VISIBLE);
            priceText.setText("");
            saleValueContainer.setVisibility(View.GONE);
            newHaValueContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        /**
         * Each cast must match the view type in item_trend_card, or it throws ClassCastException.
         */
        public void findViews(View v) {
            root = (RelativeLayout) v.findViewById(R.id.root_container);
            priceTypeText = (TextView) v.findViewById(R.id.tx_price_type);
            priceUnitText = (TextView) v.findViewById(R.id.tx_price_unit);
            priceText = (TextView) v.findViewById(R.id.tx_price);
            tongbiValueText = (TextView) v.findViewById(R.id.tx_tongbi_value);
            huanbiValueText = (TextView) v.findViewById(R.id.tx_huanbi_value);
            newHaPriceText = (TextView) v.findViewById(R.id.tx_new_ha_price);
            newHaHuanbiValueText = (TextView) v.findViewById(R.id.tx_new_huanbi_value);
            saleValueContainer = (LinearLayout) v.findViewById(R.id.ll_sale_value_container);
            divider = v.findViewById(R.id.divider);
            newHaValueContainer = (LinearLayout) v.findViewById(R.id.ll_new_ha_value_container);
            saleTongbiContainer = (LinearLayout) v.findViewById(R.id.ll_sale_tongbi_container);
            saleHuanbiContainer = (LinearLayout) v.findViewById(R.id.ll_sale_huanbi_container);
            newHaPriceContainer = (LinearLayout) v.findViewById(R.id.ll_new_ha_price_container);
            newHaHuanbiContainer = (LinearLayout) v.findViewById(R.id.ll_new_ha_huanbi_container);
            noDataText = (TextView) v.findViewById(R.id.tx_no_data);
            dateText = (TextView) v.findViewById(R.id.tx_date);
            newHaPricePreText = (TextView) v.findViewById(R.id.tx_new_ha_price_pre);
        }
    }

    /**
     * Sets only the left margin: Util.dpToPxFloor of the item_trend_card_right_value_margin
     * dimension when large, zero otherwise. context is set by instantiateItem before any bind, and
     * the cast requires the container's parent to be a LinearLayout.
     */
    private void setValueMargin(boolean large, LinearLayout container) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        if (large) {
            params.setMargins(Util.dpToPxFloor(context,
                    context.getResources().getDimension(R.dimen.item_trend_card_right_value_margin)), 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        // Assigning the params again makes the view lay out with the new margin.
        container.setLayoutParams(params);
    }

    /**
     * Rebinds each card still held before the base call, so live pages update in place; pages not
     * held are bound when they are next instantiated.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < cardViews.size(); i++) {
            if (cardViews.get(i) != null) {
                bindCard(trendItems.get(i), cardViews.get(i), i);
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Shows the absolute rate with a leading space, two decimals and '%', and marks direction with
     * an arrow: below zero gets the down arrow and zero or above the up arrow. For example, -1.5
     * is formatted as 1.5 and gets the down arrow. negtiveFunction chooses the 50-alpha icon
     * variants.
     */
    public static void setPercentText(TextView tv, double mWeekRate, boolean negtiveFunction) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(" " + Util.formatDecimal(Math.abs(mWeekRate), 2) + "%");
        int icon;
        if (mWeekRate < 0) {
            icon = negtiveFunction ? R.drawable.bottom_arrow_small_50alpha : R.drawable.bottom_arrow_small;
        } else {
            icon = negtiveFunction ? R.drawable.top_arrow_small_50alpha : R.drawable.top_arrow_small;
        }
        Drawable drawable = tv.getContext().getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * pos 0 is the second-hand housing sale card and any other position is the rent card.
     */
    private String getTypeLabel(int pos) {
        if (pos == 0) {
            return "二手房";
        } else {
            return "租金";
        }
    }

    public String getUnitLabel(int pos) {
        if (pos == 0) {
            return "  (元/m" + "\u00b2" + ")";
        } else {
            return "  (元/月/m" + "\u00b2" + ")";
        }
    }

}
