package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的照片列表的一行：楼盘名和日期，背景表示审核状态；行里带着它的照片记录。
 */
public class SettingInternalItem extends LinearLayout {
    private final TextView mTitleView;
    private final TextView mSubTitleView;
    private SettingMyPhotoEntity mInfoData;

    public SettingInternalItem(Context context) {
        this(context, null);
    }

    public SettingInternalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mSubTitleView = new TextView(context);
        addView(mTitleView);
        addView(mSubTitleView);
    }

    public void setInfoData(SettingMyPhotoEntity infoData) {
        mInfoData = infoData;
    }

    public SettingMyPhotoEntity getInfoData() {
        return mInfoData;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleView.setText(subTitle);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }
}
