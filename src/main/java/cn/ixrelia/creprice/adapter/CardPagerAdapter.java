/*
 * Feeds a ScaleViewPager with card pages built from CardItem entries. Each page view keeps a
 * CardHolder in its tag, which switches between a main price layout and a detail layout with an
 * optional badge. addCard reserves a null slot in views for each card; instantiateItem fills that
 * slot and destroyItem clears it, so getViewAt and every CardPagerHelper method reach only pages
 * that are currently alive. The first page bound shows blank texts, and later binds fill in title,
 * address, price and unit. Taps go out through CardListener.
 */
package cn.ixrelia.creprice.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.CardItem;
import cn.ixrelia.creprice.trend.view.ScaleViewPager;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

    private ScaleViewPager pager = null;

    private CardListener listener;

    /**
     * True until the first page has been instantiated. While it is set, bindCard only clears
     * texts, so the first page created starts blank until notifyDataSetChanged rebinds it.
     */
    private boolean firstLoad = true;

    /**
     * Lets callers change a page's display state by position without holding any views. Each
     * method does nothing when that page's slot is null or out of range.
     */
    public static class CardPagerHelper {
        CardPagerAdapter adapter;

        public CardPagerHelper(CardPagerAdapter adapter) {
            this.adapter = adapter;
        }

        public void showLoading(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).reset();
            }

        }

        View findView(int position) {
            return adapter.getViewAt(position);
        }

        public void hideBadge(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).hideBadge();

            }

        }

        public boolean isLocked(int position) {
            if (findView(position) != null) {
                // Reports the page as locked while its detail layout is visible. A page that is
                // not instantiated reports false.
                return ((CardHolder) findView(position).getTag()).isDetailVisible();
            }
            return false;
        }

        public void showPlaceholder(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).showPlaceholder();
            }
        }

        public void showBadge(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).showBadge();
            }
        }

        public void clearText(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).clearTexts();
            }

        }

        public void showMain(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).showMain();
            }

        }

        public void showNoData(int position) {
            if (findView(position) != null) {
                ((CardHolder) findView(position).getTag()).showNoData();
            }
        }
    }

    /**
     * View lookups for one card page. It is created lazily in bindCard and kept in the page view's
     * tag.
     */
    public static class CardHolder {

        TextView titleView;


        TextView addrView;


        TextView priceView;

        TextView typeView;


        TextView badgeView;


        RelativeLayout mainLayout;


        LinearLayout detailLayout;


        FrameLayout frame;

        /**
         * Unlike clearTexts, this leaves the title text in place.
         */
        public void reset() {
            showMain();
            priceView.setText("");
            addrView.setText("");
            typeView.setText("");
        }

        public void hideBadge() {
            badgeView.setVisibility(View.GONE);
        }

        public void bindViews(View root) {
            titleView = (TextView) root.findViewById(R.id.title_desc);
            addrView = (TextView) root.findViewById(R.id.item_addr);
            priceView = (TextView) root.findViewById(R.id.unit_price);
            typeView = (TextView) root.findViewById(R.id.unit);
            mainLayout = (RelativeLayout) root.findViewById(R.id.main_rl);
            detailLayout = (LinearLayout) root.findViewById(R.id.detail_ll);
            badgeView = (TextView) root.findViewById(R.id.badge_tv);
            frame = (FrameLayout) root.findViewById(R.id.frame);
        }

        public boolean isDetailVisible() {
            return detailLayout.getVisibility() == View.VISIBLE;
        }

        public void clearTexts() {
            showMain();
            priceView.setText("");
            addrView.setText("");
            typeView.setText("");
            titleView.setText("");
        }

        public void showBadge() {

            // INVISIBLE keeps the main layout's space, so the card does not change size when it
            // swaps to the detail layout.
            mainLayout.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);
        }

        public void showPlaceholder() {
            mainLayout.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.GONE);

        }

        public void showMain() {
            mainLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.VISIBLE);
        }

        public void showNoData() {
            detailLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            // The notice text size set here persists until bindCard sees a non-empty price and
            // sets the size again.
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceView.getContext().getResources().getDimensionPixelSize(R.dimen.notice_size));
            priceView.setText("暂无数据");
            priceView.setVisibility(View.VISIBLE);
            typeView.setText("");
        }
    }

    private List<CardItem> cards = new ArrayList<CardItem>();
    private List<View> views = new ArrayList<View>();

    private void bindCard(CardItem card, View view) {
        // Reusing the holder from the tag lets notifyDataSetChanged rebind existing pages without
        // repeating the view lookups.
        CardHolder holder = (CardHolder) view.getTag();
        if (holder == null) {
            holder = new CardHolder();
            holder.bindViews(view);
            view.setTag(holder);
        }
        if (firstLoad) {
            holder.clearTexts();
            return;
        }
        // Any producttype other than 11 or 22 falls through to the third label.
        String houseType = "";
        if (card.getProducttype() == 11) {
            houseType = "住宅";
        } else if (card.getProducttype() == 22) {
            houseType = "商铺";
        } else {
            houseType = "办公";
        }

        // A positive distance uses the around_prompt_nearbyhouse format with distance, type label
        // and listing label. Otherwise the title is just the type label and listing label joined
        // by a space; producttype 22 with housingFlag 1, for example, gives the shop label
        // followed by the rent label.
        if (card.getDistance() > 0) {
            holder.titleView.setText(String.format(view.getContext().getString(R.string.around_prompt_nearbyhouse)
                    , card.getDistance(), houseType, (card.getHousingFlag() == 1 ? "租金" : "二手房")));
        } else {
            holder.titleView.setText(houseType + " " + (card.getHousingFlag() == 1 ? "租金" : "二手房"));
        }

        holder.typeView.setText(getPriceUnit(card.getHousingFlag()));
        holder.addrView.setText(card.getAddr());
        // An empty or null price leaves the previous price text, size and unit visibility as they
        // were. The no-data text gets the smaller notice size and hides the unit; any other price
        // gets small_text_size and shows the unit.
        if (!TextUtils.isEmpty(card.getPrice())) {
            if (card.getPrice().equals("暂无数据")) {
                holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.priceView.getContext().getResources().getDimensionPixelSize(R.dimen.notice_size));
                holder.typeView.setVisibility(View.INVISIBLE);
            } else {
                holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.priceView.getContext().getResources().getDimensionPixelSize(R.dimen.small_text_size));
                holder.typeView.setVisibility(View.VISIBLE);
            }
            holder.priceView.setText(card.getPrice());
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // badge taps.
        holder.badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }
        });
    }

    /**
     * type is a drawable resource id. Nothing happens for a null slot or for a view that has not
     * been bound yet.
     */
    private void setCardBackground(View cardView, int type) {
        if (cardView != null) {
            if (cardView.getTag() != null) {
                ((CardHolder) cardView.getTag()).frame.setBackgroundResource(type);
            }
        }

    }

    public void addCard(CardItem item) {
        // Keeps views and cards the same length so positions line up. The null slot is filled when
        // the pager instantiates that page.
        views.add(null);
        cards.add(item);
    }

    public View getViewAt(int position) {
        if (views == null || views.isEmpty()) {
            return null;
        }
        // Positions past the end return null instead of throwing, which the helper's null checks
        // rely on.
        if (position < views.size()) {
            return views.get(position);
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void selectFirst() {
        // Requires at least two cards to have been added, because index 1 is read. Slots that are
        // still null are skipped by setCardBackground.
        setCardBackground(views.get(0), R.drawable.select_layer_list_left);
        setCardBackground(views.get(1), R.drawable.normal_layer_list_right);
    }

    public void selectSecond() {
        setCardBackground(views.get(0), R.drawable.normal_layer_list_left);
        setCardBackground(views.get(1), R.drawable.select_layer_list_right);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is set back to null rather than removed, so later positions still map to their
        // cards.
        views.set(position, null);
    }


    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.around_summary_card, container, false);
        // The container is cast to ScaleViewPager only once. Its current item is used below to
        // choose which card gets the selected background.
        if (pager == null && container != null) {
            pager = (ScaleViewPager) container;
        }
        bindCard(cards.get(position), itemView);
        container.addView(itemView);

        // Stored before the background calls below, because selectFirst and selectSecond find
        // pages through views.
        views.set(position, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardSelected(position);
                }
            }
        });
        // Cleared only after the first page has been bound, so only that first bind shows blank
        // texts.
        firstLoad = false;
        if (pager.getCurrentItem() == 0) {

            selectSecond();
        } else {

            selectFirst();
        }

        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) != null) {
                bindCard(cards.get(i), views.get(i));
            }
        }
    }

    public void setOnPagerInteractListener(CardListener listener) {
        this.listener = listener;
    }

    public static interface CardListener {
        void onCardSelected(int position);

        void onMoreClicked();
    }

    public String getPriceUnit(int houseType) {
        // A flag of 0 gives the per-square-metre unit. Any other value gives the per-month
        // per-square-metre unit.
        return houseType == 0 ? "元/m²" : "元/月/m²";
    }
}
