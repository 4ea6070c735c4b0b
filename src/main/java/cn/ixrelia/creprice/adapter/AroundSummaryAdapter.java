/*
 * Shows a RecyclerView list of AroundSummaryItem names, each with an optional total, and paints
 * one selected row in the accent color and the rest in gray. Each row stores its position as its
 * view tag when bound. One shared click listener reads that tag back and reports the tapped
 * position to the registered OnItemClickListener. setSelected and setShowCounts trigger the
 * rebinds that apply the new state.
 */
package cn.ixrelia.creprice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.util.Util;

import java.util.List;

public class AroundSummaryAdapter extends RecyclerView.Adapter<AroundSummaryAdapter.SummaryHolder> implements View.OnClickListener {
    private List<AroundSummaryItem> items;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any setSelected call.
     */
    private int selectedPosition = 0;
    private boolean showCounts = true;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class SummaryHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView countView;

        public SummaryHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_title);
            countView = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    public AroundSummaryAdapter(List<AroundSummaryItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SummaryHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view reports its current position to
        // onClick rather than the one it was first created for.
        holder.itemView.setTag(position);
        AroundSummaryItem actionItem = items.get(position);
        holder.nameView.setText(actionItem.getName());
        if (showCounts) {
            // A total of 12, for example, is shown as "(12)".
            holder.countView.setText(Util.concat("(", actionItem.getTotal(), ")"));
        } else {
            holder.countView.setText("");
        }
        int color = holder.itemView.getResources().getColor(position == selectedPosition ? R.color.tab_main_color : R.color.news_gray_color);
        holder.nameView.setTextColor(color);
        holder.countView.setTextColor(color);
    }

    @Override
    public SummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_around_summary, parent, false);
        view.setOnClickListener(this);
        return new SummaryHolder(view);
    }

    public void setSelected(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Only the old and the new row are rebound. When both positions are equal, that row is
        // simply rebound twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setShowCounts(boolean show) {
        showCounts = show;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the position stored by onBindViewHolder. Clicks are dropped while no
            // listener is set.
            listener.onItemClick((Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }
}
