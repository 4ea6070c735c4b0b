/*
 * Binds a list of HaInfo records to swipeable rows, with a delete gesture that takes two steps and
 * an edit mode. BaseSwipeAdapter creates a row through generateView, which stores a ViewHolder as
 * the view's tag, and then calls fillValues to bind the record at a position to that holder. The
 * editMode flag and the listener are held in shared fields that every row reads when it is bound.
 * Delete and edit taps are handed to the OnRecordItemClickListener together with the row's
 * position and record.
 */
package com.lanlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavio.R;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.util.Util;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class HaInfoAdapter extends BaseSwipeAdapter {

    private Context context;
    private List<HaInfo> items;
    /**
     * Read only in fillValues, so a change shows on a row only when that row is bound again.
     */
    private boolean editMode;
    private OnRecordItemClickListener listener;

    public HaInfoAdapter(Context context, List<HaInfo> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void fillValues(final int position, View contentView) {
        // The cast depends on generateView having set a ViewHolder as the tag of every content
        // view.
        final ViewHolder holder = (ViewHolder) contentView.getTag();
        final HaInfo item = items.get(position);
        holder.tvName.setText(Util.isEmptyString(item.getHaName()) ? context.getString(R.string.ha_unnamed) : item.getHaName());
        // A null or empty photo list counts as 0; with 3 photos the label is "3" followed by the
        // suffix string.
        int photoSize = Util.isEmptyCollection(item.getPhotoList_unUnload()) ? 0 : item.getPhotoList_unUnload().size();
        String countText = photoSize + context.getString(R.string.ha_photo_count_suffix);
        holder.tvCount.setText(countText);
        holder.tvAddress.setText(item.getAddress());
        String timeText = context.getString(R.string.ha_offer_time_prefix) + item.getOfferTime();
        holder.tvTime.setText(timeText);
        // In edit mode the cancel and edit icons are shown and the select icon is hidden; outside
        // edit mode this is reversed.
        holder.ivCancel.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.ivSelect.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.ivEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The first tap on the delete icon swaps it for the confirm text and opens the swipe; only
        // a tap on the confirm text deletes.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvConfirm.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
                openItem(position);
            }
        });
        // Nothing happens when no listener is set; position and item are the values captured at
        // the last bind of this row.
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDeleteClick(position, item);
                }
            }
        });
        // Recycled rows are bound many times, so the previous listener is removed before the new
        // one is added; otherwise listeners would pile up and act on stale holders.
        if (holder.swipeListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        }
        // Closing the swipe by any route puts the delete icon back and hides the confirm text, so
        // a reopened row starts at the first step again.
        holder.swipeListener = new com.daimajia.swipe.SimpleSwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.tvConfirm.setVisibility(View.GONE);
            }
        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);
        // Does the same reset as onClose and also closes the swipe.
        holder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.tvConfirm.setVisibility(View.GONE);
                holder.swipeLayout.close();
            }
        });
        holder.layoutActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onEditClick(item);
                }
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent, so layout params from the root of the item layout are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_not_uploaded_ha, null);
        final ViewHolder holder = new ViewHolder();
        holder.tvName = (TextView) view.findViewById(R.id.ha_item_name);
        holder.tvCount = (TextView) view.findViewById(R.id.ha_item_count);
        holder.tvAddress = (TextView) view.findViewById(R.id.ha_item_address);
        holder.tvTime = (TextView) view.findViewById(R.id.ha_item_time);

        holder.ivCancel = (ImageView) view.findViewById(R.id.ha_item_cancel);
        holder.ivDelete = (ImageView) view.findViewById(R.id.ha_item_delete);
        holder.tvConfirm = (TextView) view.findViewById(R.id.ha_item_confirm);
        holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.ha_item_swipe);
        holder.ivSelect = (ImageView) view.findViewById(R.id.ha_item_select);
        holder.ivEdit = (ImageView) view.findViewById(R.id.ha_item_edit);
        holder.layoutActions = (LinearLayout) view.findViewById(R.id.ha_item_actions);
        view.setTag(holder);
        return view;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnRecordItemClickListener(OnRecordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return Util.isEmptyList(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return Util.isEmptyList(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items are inserted or removed.
        return position;
    }

    public interface OnRecordItemClickListener {

        void onDeleteClick(int position, HaInfo info);

        void onEditClick(HaInfo info);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same view id for every position, so all rows share one swipe layout id.
        return R.id.ha_item_swipe;
    }

    static final class ViewHolder {

        SwipeLayout swipeLayout;
        /**
         * Stored so that the next fillValues on this view can remove it.
         */
        com.daimajia.swipe.SimpleSwipeListener swipeListener;
        ImageView ivDelete, ivCancel, ivSelect, ivEdit;
        TextView tvConfirm;

        TextView tvName, tvCount, tvAddress, tvTime;

        LinearLayout layoutActions;

    }
}
