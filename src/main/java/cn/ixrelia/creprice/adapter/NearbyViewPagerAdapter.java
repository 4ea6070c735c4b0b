/*
 * Supplies the pages of a scaling view pager, one inflated card per CardItem, and keeps the live
 * page views in a list parallel to the card list. addCard appends a card and a null slot,
 * instantiateItem inflates and binds a page into that slot, and destroyItem empties it again.
 * notifyDataSetChanged rebinds only pages currently alive. Each page view carries a ViewHolder as
 * its tag, and through it PageHelper switches a page by index between trend, authorization hint,
 * login prompt and no-data states, skipping pages not instantiated. Page 0 gets the sell
 * backgrounds and page 1 the lease ones when the selected card is highlighted.
 */
package cn.ixrelia.creprice.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.view.ScaleViewPager;

import com.ixlezo.entity.CardItem;

import java.util.ArrayList;
import java.util.List;

public class NearbyViewPagerAdapter extends PagerAdapter {

    /**
     * Captured from the first container passed to instantiateItem and used to read which page is
     * current.
     */
    private ScaleViewPager viewPager = null;
    /**
     * True until the first page is instantiated, so the very first bind shows an empty trend card;
     * later binds fill in card data.
     */
    private boolean placeholder = true;
    private List<CardItem> cards = new ArrayList<>();
    /**
     * Same length and indices as cards; a null entry marks a page not currently attached.
     */
    private List<View> pageViews = new ArrayList<>();
    private PageInteractListener listener;

    public void addCard(CardItem card) {
        // The null slot keeps pageViews aligned with cards, so instantiateItem can set() at the
        // same position.
        pageViews.add(null);
        cards.add(card);
    }

    public View getPageView(int i) {
        // Returns null for an index past the end or for a page not yet instantiated, which lets
        // PageHelper skip the update.
        if (pageViews == null || pageViews.isEmpty() || i >= pageViews.size()) {
            return null;
        }
        return pageViews.get(i);
    }

    public static class PageHelper {
        NearbyViewPagerAdapter adapter;

        public PageHelper(NearbyViewPagerAdapter adapter) {
            this.adapter = adapter;
        }

        View pageView(int i) {
            return adapter.getPageView(i);
        }

        public void showTrendAt(int i) {
            // The tag is the ViewHolder that bindCard stores before the view enters pageViews.
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).showTrendCard();
        }

        public void showAuthorizeHintAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).showAuthorizeHint();
        }

        public void hideLoginAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).hideLoginButton();
        }

        public void showLoginPromptAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).showLoginPrompt();
        }

        public boolean isAuthorizeShownAt(int i) {
            if (pageView(i) != null)
                return ((ViewHolder) pageView(i).getTag()).isAuthorizeShown();
            return false;
        }

        public void clearAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).clearAndShowTrend();
        }

        public void showNoDataAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).showNoData();
        }

        public void clearNoDataAt(int i) {
            if (pageView(i) != null) ((ViewHolder) pageView(i).getTag()).clearNoAuthorize();
        }

    }

    /**
     * Caches a card's child views. The show methods toggle the trend and no-authorization
     * containers with INVISIBLE, so the hidden one still takes up layout space.
     */
    public static class ViewHolder {
        // trend card
        TextView distanceText;
        TextView addressText;
        TextView priceText;
        TextView unitText;

        RelativeLayout trendContainer;
        LinearLayout noAuthContainer;
        TextView loginButton;
        FrameLayout parentLayout;

        public void showTrendCard() {
            trendContainer.setVisibility(View.VISIBLE);
            noAuthContainer.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.VISIBLE);
        }

        public void showAuthorizeHint() {
            trendContainer.setVisibility(View.INVISIBLE);
            noAuthContainer.setVisibility(View.VISIBLE);
            // Same panel as showLoginPrompt, but the login button is removed from layout with
            // GONE.
            loginButton.setVisibility(View.GONE);
        }

        public void showLoginPrompt() {
            trendContainer.setVisibility(View.INVISIBLE);
            noAuthContainer.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
        }

        public boolean isAuthorizeShown() {
            return noAuthContainer.getVisibility() == View.VISIBLE;
        }

        /**
         * Switches the price text to the size used for the no-data message and blanks the unit
         * text.
         */
        public void showNoData() {
            noAuthContainer.setVisibility(View.INVISIBLE);
            trendContainer.setVisibility(View.VISIBLE);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    priceText.getContext().getResources().getDimensionPixelSize(R.dimen.nearby_top_price_tx_size_chinese));
            priceText.setText("暂无数据");
            priceText.setVisibility(View.VISIBLE);
            unitText.setText("");
        }

        public void hideLoginButton() {
            loginButton.setVisibility(View.GONE);
        }

        public void bindViews(View root) {
            distanceText = (TextView) root.findViewById(R.id.tx_distance);
            addressText = (TextView) root.findViewById(R.id.tx_location);
            priceText = (TextView) root.findViewById(R.id.tx_price);
            unitText = (TextView) root.findViewById(R.id.tx_unit);
            trendContainer = (RelativeLayout) root.findViewById(R.id.container_trend);
            noAuthContainer = (LinearLayout) root.findViewById(R.id.container_no_authorize);
            loginButton = (TextView) root.findViewById(R.id.tv_login);
            parentLayout = (FrameLayout) root.findViewById(R.id.parent);
        }

        /**
         * Also supplies the empty placeholder content on the first bind.
         */
        public void clearAndShowTrend() {
            showTrendCard();
            priceText.setText("");
            addressText.setText("");
            unitText.setText("");
            distanceText.setText("");
        }

        /**
         * Unlike clearAndShowTrend, this leaves the distance text as it was.
         */
        public void clearNoAuthorize() {
            showTrendCard();
            priceText.setText("");
            addressText.setText("");
            unitText.setText("");
        }
    }

    public void setOnPagerInteractListener(PageInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        final View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_nearby_viewpager, container, false);
        if (viewPager == null && container != null) {
            viewPager = (ScaleViewPager) container;
        }
        bindCard(cards.get(position), v);
        container.addView(v);
        // Stores the view at its position so PageHelper and the highlight methods can reach it.
        pageViews.set(position, v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPageClick(position);
            }
        });
        // Cleared only after binding, so the page bound here while placeholder was true keeps
        // empty text until notifyDataSetChanged rebinds it.
        placeholder = false;
        // On item 0, page 0 gets the selected sell background; on any other item, page 1 gets the
        // selected lease background. Pages still null are skipped by setPageBackground.
        if (viewPager.getCurrentItem() == 0) {
            showSellSelected();
        } else {
            showLeaseSelected();
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Emptying the slot stops notifyDataSetChanged and PageHelper from touching a detached
        // view.
        pageViews.set(position, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bindCard(CardItem card, View root) {
        // A freshly inflated view has no tag, so a holder is created once per view and reused on
        // rebinds.
        ViewHolder holder = ((ViewHolder) root.getTag());

        if (holder == null) {
            holder = new ViewHolder();
            holder.bindViews(root);
            root.setTag(holder);
        }
        if (placeholder) {
            holder.clearAndShowTrend();
        } else {

            String buzType;

            // Product type 11 and 22 pick the first two labels; any other value falls back to the
            // third.
            if (card.getProducttype() == 11)
                buzType = "住宅";
            else if (card.getProducttype() == 22)
                buzType = "商铺";
            else
                buzType = "办公";

            // A positive distance is shown through the formatted string resource; at 0 or below
            // only the type and housing labels appear. Housing flag 1 selects the rent label and
            // any other value the resale label.
            if (card.getDistance() > 0) {
                holder.distanceText.setText(String.format(root.getContext()
                                .getString(R.string.trend_near_format), card.getDistance(), buzType,
                        card.getHousingFlag() == 1 ? "租金" : "二手房"));
            } else {
                holder.distanceText.setText(buzType + " " + (card.getHousingFlag() == 1 ? "租金" : "二手房"));
            }

            holder.unitText.setText(getPriceUnit(card.getHousingFlag()));
            holder.addressText.setText(card.getAddr());
            // An empty or null price leaves the earlier price text, size and unit visibility
            // untouched. The no-data text gets its own size and hides the unit.
            if (!TextUtils.isEmpty(card.getPrice())) {
                if (card.getPrice().equals("暂无数据")) {
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.priceText.getContext().getResources().getDimensionPixelSize(R.dimen.nearby_top_price_tx_size_chinese));
                    holder.unitText.setVisibility(View.INVISIBLE);
                } else {
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.priceText.getContext().getResources().getDimensionPixelSize(R.dimen.nearby_top_price_tx_size));
                    holder.unitText.setVisibility(View.VISIBLE);
                }
                holder.priceText.setText(card.getPrice());
            }
            // Reattached on every bind; it reads the adapter's listener at click time, so a later
            // setOnPagerInteractListener still takes effect.
            holder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onLoginClick();
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebinds each instantiated page in place and skips null slots.
        for (int i = 0; i < pageViews.size(); i++) {
            if (pageViews.get(i) != null) {
                bindCard(cards.get(i), pageViews.get(i));
            }
        }
    }

    public void showSellSelected(){
        setPageBackground(pageViews.get(0), R.drawable.nearby_trend_card_sell_selected);
        setPageBackground(pageViews.get(1), R.drawable.nearby_trend_card_lease);
    }

    public void showLeaseSelected(){
        setPageBackground(pageViews.get(0), R.drawable.nearby_trend_card_sell);
        setPageBackground(pageViews.get(1), R.drawable.nearby_trend_card_lease_selected);
    }

    private void setPageBackground(View v, int resId) {
        if (v != null && v.getTag() != null) {
            ((ViewHolder) v.getTag()).parentLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Flag 0 gives the per-square-metre unit; every other value gives the
     * per-month-per-square-metre unit.
     */
    public String getPriceUnit(int housingFlag) {
        if (housingFlag == 0) {
            return "元/m\u00b2";
        }
        return "元/月/m\u00b2";
    }

    public interface PageInteractListener {
        public void onPageClick(int position);

        public void onLoginClick();
    }
}
