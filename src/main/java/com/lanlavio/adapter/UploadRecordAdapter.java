/*
 * Shows upload records in one of three forms chosen by the status string given to the constructor:
 * "refused", "passed", or any other value, which is shown as submitted. getView inflates the audit
 * layout for refused records and the record layout for all others, and keeps the matching holder
 * in the view's tag for reuse. Passed and submitted rows send taps on their image count to
 * OnCountClickListener. Passed rows also open a house page through an implicit intent, or show a
 * dialog when the record is a year old or older.
 */
package com.lanlavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlavio.R;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.entity.UploadRecord;
import cn.ixrelia.creprice.basic.util.Util;

import com.vincent.module.image.ImageLoader;
import com.vincent.module.image.displayer.DisplayConfig;

import java.text.SimpleDateFormat;
import java.util.List;

public class UploadRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime, which is what lets getView cast recycled view tags to one
     * holder type.
     */
    private String status;
    private List<UploadRecord> records;
    private OnCountClickListener countClickListener;

    public UploadRecordAdapter(Context context, List<UploadRecord> records, String status) {
        this.context = context;
        this.records = records;
        this.status = status;
    }


    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RefusedViewHolder holder1 = null;
        PassedViewHolder holder = null;
        // The list must be non-null here; getCount returns 0 for null, so getView is not called
        // then.
        final UploadRecord record = records.get(position);
        if (convertView == null) {
            if (!"refused".equals(status)) {
                holder = new PassedViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_record, null);
                holder.tvCount = (TextView) convertView.findViewById(R.id.record_count);
                holder.tvName = (TextView) convertView.findViewById(R.id.record_name);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.record_location);
                holder.tvTime = (TextView) convertView.findViewById(R.id.record_time);
                holder.layoutDetail = (LinearLayout) convertView.findViewById(R.id.record_detail);
                holder.layoutImages = (LinearLayout) convertView.findViewById(R.id.record_images);
                convertView.setTag(holder);
            } else {
                holder1 = new RefusedViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_record_audit, null);
                holder1.ivImage = (ImageView) convertView.findViewById(R.id.audit_image);
                holder1.tvName = (TextView) convertView.findViewById(R.id.audit_name);
                holder1.tvLocation = (TextView) convertView.findViewById(R.id.audit_location);
                holder1.tvReason = (TextView) convertView.findViewById(R.id.audit_reason);
                holder1.tvTime = (TextView) convertView.findViewById(R.id.audit_time);
                convertView.setTag(holder1);
            }
        } else {
            // A recycled view was inflated by this same adapter under the same status, so its tag
            // is the matching holder type.
            if (!"refused".equals(status)) {
                holder = (PassedViewHolder) convertView.getTag();
            } else {
                holder1 = (RefusedViewHolder) convertView.getTag();
            }
        }
        if ("refused".equals(status)) {
            holder1.tvName.setText(record.getHaName());
            holder1.tvLocation.setText(record.getLocation());
            holder1.tvReason.setText(record.getReason());
            holder1.tvTime.setText(record.getTime());
            // Only the first image URL is loaded into the audit thumbnail.
            if (!Util.isEmptyList(record.getImages())) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayConfig.Builder builder = new DisplayConfig.Builder();
                builder.placeholder(2131230847);
                builder.error(2131230847);
                builder.url(record.getImages().get(0));
                builder.view(holder1.ivImage);
                imageLoader.display(builder.build());
            } else {
                // Clearing the drawable stops a recycled row from still showing the previous
                // record's image.
                holder1.ivImage.setImageDrawable(null);
            }
        } else {
            holder.tvName.setText(record.getHaName());
            holder.tvLocation.setText(record.getLocation());
            String timeText;
            // Any status other than "passed" gets the submitted prefix.
            if ("passed".equals(status)) {
                timeText = context.getString(R.string.record_passed_prefix) + record.getTime();
            } else {
                timeText = context.getString(R.string.record_submitted_prefix) + record.getTime();
            }
            holder.tvTime.setText(timeText);
            // Shows "0" for a null or empty image list, otherwise the image count as a string.
            holder.tvCount.setText(Util.isEmptyList(record.getImages()) ? "0" : "" + record.getImages().size());
            if (!Util.isEmptyList(record.getImages())) {
                holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != countClickListener) {
                            countClickListener.onCountClick(position);
                        }
                    }
                });
            } else {
                // The listener is cleared so that a recycled row does not keep the click handler
                // of an earlier record that had images.
                holder.layoutDetail.setOnClickListener(null);
            }
            // Only passed rows get this listener; status never changes, so a recycled row cannot
            // keep it under another status.
            if ("passed".equals(status)) {
                holder.layoutImages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The time must match "yyyy-MM-dd HH:mm:ss"; a parse failure jumps to
                            // the catch and nothing opens.
                            long date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getTime()).getTime();
                            // The divisor is 86,400,000 ms per day, and integer division
                            // truncates: a record 364.9 days old gives 364 and opens the page, 400
                            // days gives 400 and shows the dialog. A time in the future gives a
                            // negative count and also opens the page.
                            long days = (System.currentTimeMillis() - date) / (60 * 60 * 24 * 1000);
                            // only records from within the last year open the house page; older ones show a dialog
                            if (days < 365) {
                                BasicInfo info = new BasicInfo();
                                info.setCityCode(record.getCityCode());
                                info.setCityName(record.getCityName());
                                info.setHaid(record.getHaCode());
                                info.setHaname(record.getHaName());
                                info.setHalocation(record.getLocation());
                                info.setDistance(0);
                                info.setSummaryType(record.getHaClCode());
                                String gps = record.getGps();
                                info.setHaFJlocation(gps);
                                // The GPS string is read as "longitude,latitude"; a null value or
                                // a bad number throws into the catch, so no activity starts.
                                String[] coordinate = gps.split(",");
                                // When there are not exactly two parts, longitude and latitude
                                // stay unset but the page still opens with the raw GPS string.
                                if (coordinate != null && coordinate.length == 2) {
                                    info.setLongitude(Double.parseDouble(coordinate[0]));
                                    info.setLatitude(Double.parseDouble(coordinate[1]));
                                }
                                Intent intent = new Intent("cn.ixrelia.creprice.start.house.action");
                                intent.putExtra("baseInfo", info);
                                context.startActivity(intent);
                            } else {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getString(R.string.record_refused_message));
                                builder.setTitle(context.getString(R.string.record_refused_title));
                                builder.setCancelable(false);
                                builder.setPositiveButton(context.getString(R.string.dialog_ok), null);
                                builder.create().show();
                            }

                        } catch (Exception e) {
                            // Errors from parsing or from starting the activity are only printed;
                            // the tap then does nothing visible.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setOnCountClickListener(OnCountClickListener countClickListener) {
        this.countClickListener = countClickListener;
    }

    public interface OnCountClickListener {
        /**
         * Gets the row position; getItem(position) gives the record.
         */
        void onCountClick(int position);
    }

    static final class RefusedViewHolder {
        ImageView ivImage;
        TextView tvName, tvLocation, tvReason, tvTime;
    }

    static final class PassedViewHolder {
        TextView tvName, tvLocation, tvTime, tvCount;
        LinearLayout layoutDetail, layoutImages;
    }
}
