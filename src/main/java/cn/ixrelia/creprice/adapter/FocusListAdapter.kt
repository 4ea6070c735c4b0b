/*
 * Shows focus entries in a RecyclerView, one row per item with a title and a summary line, and
 * reports row taps to a settable listener. onCreateViewHolder makes the adapter itself each row's
 * click handler, onBindViewHolder stores the row position in the view's tag, and onClick reads
 * that tag back to call the listener with it.
 */
package cn.ixrelia.creprice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.entity.FocusItemEntity
import cn.ixrelia.creprice.basic.entity.FocusListEntity
import cn.ixrelia.creprice.util.FocusItemFilter

class FocusListAdapter constructor(list: FocusListEntity) : RecyclerView.Adapter<FocusListAdapter.FocusViewHolder>(), View.OnClickListener {

    private val focusList = list

    override fun onBindViewHolder(holder: FocusViewHolder, position: Int) {
        // The tag is what onClick hands back as the position, so it must be set again on every
        // bind of a reused view.
        holder.itemView.tag = position
        // Each element must be a FocusItemEntity, or this cast throws.
        val focus = focusList.items[position] as FocusItemEntity
        holder.titleView?.let {
            it.text = "${focus.title}行情"
        }
        val distanceText = FocusItemFilter.getDistanceText(focus)
        val hasQuery = FocusItemFilter.hasAnyQueryField(focus)
        // Hidden as INVISIBLE, not GONE, so the row keeps its layout space when there is nothing
        // to show.
        if (distanceText.isEmpty() && !hasQuery) {
            holder.valueView?.let {
                it.visibility = View.INVISIBLE
            }
        } else {
            holder.valueView?.let {
                // Cleared first so a recycled view keeps no old text; when both parts apply, the
                // result is the distance text followed by the fixed conditions suffix.
                it.text = ""
                if (distanceText.isNotEmpty()) {
                    it.text = FocusItemFilter.getDistanceText(focus).toString()
                }
                if (hasQuery) {
                    it.text = it.text.toString() + "多维条件"
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FocusViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_user_focus, parent, false)
        itemView.setOnClickListener(this)
        return FocusViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return focusList.items.size
    }

    private var itemClickListener: ItemClickListener? = null

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes when items are inserted or removed before
        // it.
        return position.toLong()
    }

    override fun onClick(v: View) {
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    class FocusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById(R.id.title_view)
        val valueView: TextView? = view.findViewById(R.id.focus_value)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }
}
