package cn.ixrelia.creprice.trend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlezo.entity.CityTrendItem;
import com.ixlezo.entity.TrendInfoItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.R;

/**
 * The two price cards of the trend page: page 0 the sale price (with the new-house price when the
 * page shows it), page 1 the rent; each with its change on last year and on last month. The
 * selected card is highlighted.
 */
public class TrendPagerAdapter extends PagerAdapter {
    private final boolean showNewHa;
    private final List<CityTrendItem> items = new ArrayList<>();
    private final View[] cards = new View[2];
    private int selected = 0;

    public TrendPagerAdapter() {
        this(false);
    }

    public TrendPagerAdapter(boolean showNewHa) {
        this.showNewHa = showNewHa;
    }

    public void addItem(CityTrendItem item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View card = LayoutInflater.from(container.getContext()).inflate(R.layout.item_trend_card, container, false);
        container.addView(card);
        cards[position] = card;
        bind(card, position);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cards[position] = null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void onFirstPageSelected() {
        selected = 0;
        highlight();
    }

    public void onSecondPageSelected() {
        selected = 1;
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                cards[i].findViewById(R.id.root_container).setBackgroundResource(i == 0
                        ? (selected == 0 ? R.drawable.city_trend_card_sell_selected : R.drawable.city_trend_card_sell)
                        : (selected == 1 ? R.drawable.city_trend_card_lease_selected : R.drawable.city_trend_card_lease));
            }
        }
    }

    private static String percent(double rate) {
        return rate == 0 ? "-" : (rate > 0 ? "+" : "") + new DecimalFormat("0.00").format(rate) + "%";
    }

    private void bind(View card, int position) {
        CityTrendItem item = items.get(position);
        TrendInfoItem info = position == 0 ? item.getSaleInfo() : item.getLeaseInfo();
        ((TextView) card.findViewById(R.id.tx_price_type)).setText(position == 0 ? "出售均价" : "出租均价");
        ((TextView) card.findViewById(R.id.tx_price_unit)).setText(position == 0 ? "元/㎡" : "元/㎡·月");
        boolean hasPrice = info != null && info.getPrice() > 0;
        card.findViewById(R.id.tx_no_data).setVisibility(hasPrice ? View.INVISIBLE : View.VISIBLE);
        card.findViewById(R.id.ll_sale_value_container).setVisibility(hasPrice ? View.VISIBLE : View.GONE);
        ((TextView) card.findViewById(R.id.tx_price)).setText(hasPrice
                ? new DecimalFormat(position == 0 ? "#,##0" : "#,##0.00").format(info.getPrice()) : "-");
        if (hasPrice) {
            ((TextView) card.findViewById(R.id.tx_tongbi_value)).setText(percent(info.getPricelike()));
            ((TextView) card.findViewById(R.id.tx_huanbi_value)).setText(percent(info.getPricelink()));
        }
        TrendInfoItem newHa = position == 0 && showNewHa ? item.getNewHaInfo() : null;
        card.findViewById(R.id.ll_new_ha_value_container).setVisibility(newHa != null ? View.VISIBLE : View.GONE);
        card.findViewById(R.id.divider).setVisibility(newHa != null ? View.VISIBLE : View.GONE);
        if (newHa != null) {
            ((TextView) card.findViewById(R.id.tx_new_ha_price)).setText(new DecimalFormat("#,##0").format(newHa.getPrice()));
            ((TextView) card.findViewById(R.id.tx_new_huanbi_value)).setText(percent(newHa.getPricelink()));
        }
        highlight();
    }
}
