/*
 * Lists SettingMyPhotoEntity records as SettingInternalItem rows. getView publishes the adapter's
 * context in a static field for the length of the call. The static factory reads that field to
 * inflate rows and load strings. The page type stored in the adapter, rather than the row
 * position, picks every row's subtitle format and background.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {
    private ArrayList<SettingMyPhotoEntity> mHousingInfoData = null;
    /**
     * The field is static because the static factory reads it. Each adapter sets it only while
     * its getView runs and clears it afterwards.
     */
    private static Context mContext = null;
    private Context mAdapterContext = null;
    /**
     * Read on each getView call, so a change through setmPageType affects only the rows drawn
     * afterwards.
     */
    private int mPageType;

    public int getmPageType() {
        return mPageType;
    }

    public void setmPageType(int mPageType) {
        this.mPageType = mPageType;
    }

    public SettingListAdapter(Context context, int pageType, ArrayList<SettingMyPhotoEntity> housingInfoData){
        mHousingInfoData = housingInfoData;
        mAdapterContext = context;
        mPageType = pageType;
    }

    @Override
    public int getCount(){
        if(mHousingInfoData != null){
            return mHousingInfoData.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position){
        return mHousingInfoData.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        mContext = mAdapterContext;
        // The finally block clears the static context even when building the row throws, so no
        // context stays referenced between calls.
        try {
            return SettingPageListItemFactory.makeListItem(convertView,
                    mHousingInfoData.get(position), mPageType);
        } finally {
            mContext = null;
        }
    }

    private static class SettingPageListItemFactory{
        /**
         * The third argument receives the page type. A recycled convertView is cast back, so it
         * must come from the same layout. With null infoData the row is returned without new
         * content.
         */
        private static View makeListItem(View convertView, SettingMyPhotoEntity infoData, int position) {
            SettingInternalItem listItem = null;
            if (convertView == null) {
                // The layout's root element must be a SettingInternalItem, or the cast fails. The
                // row is inflated without a parent.
                listItem = (SettingInternalItem)LayoutInflater.from(mContext).inflate(
                        R.layout.setting_internal_list_item, null);
            } else {
                listItem = (SettingInternalItem)convertView;
            }

            if (listItem != null && infoData != null) {
                listItem.setInfoData(infoData);
                listItem.setTitle(infoData.getmR_ha_name());
                listItem.setSubTitle(getSubTitle(position, infoData));
                listItem.setBackgroundRes(getImageIconRes(position));
            }
            return listItem;
        }

        /**
         * Page type 1 formats the offer time with the creation-date string. Types 0 and 2 both
         * format the check time with the check-date string. Any other value returns null.
         */
        private static String getSubTitle(int position, SettingMyPhotoEntity infoData){
            if(infoData == null){
                return null;
            }
            switch(position){
                case 0:
                    return mContext.getResources().getString(R.string.string_format_setting_date_check,
                            infoData.getmR_check_time());
                case 1:
                    return mContext.getResources().getString(R.string.string_format_setting_date_create,
                            infoData.getmR_offer_time());
                case 2:
                    return mContext.getResources().getString(R.string.string_format_setting_date_check,
                            infoData.getmR_check_time());
                default:
                    break;
            }
            return null;
        }

        /**
         * Type 0 and unknown values keep the released background. Type 1 gives the pending
         * selector and type 2 the rejected selector.
         */
        private static int getImageIconRes(int position){

            int imageRes = R.drawable.selector_bg_released;
            switch(position){
                case 0:
                    break;
                case 1:
                    imageRes = R.drawable.selector_bg_pending;
                    break;
                case 2:
                    imageRes = R.drawable.selector_bg_rejected;
                    break;
                default:
                    break;
            }

            return imageRes;
        }
    }
}
