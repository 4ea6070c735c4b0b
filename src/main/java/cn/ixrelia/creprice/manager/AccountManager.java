package cn.ixrelia.creprice.manager;

import android.content.Context;

import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.entity.VipInfo;

import java.util.ArrayList;

/**
 * 雷达、导航页面的账户：com.lib.account.AccountManager（登录、用户、会员信息），另记着附近页面选的
 * 范围、附近的统计，以及当前城市是否在用户买过的城市里。
 */
public class AccountManager extends com.lib.account.AccountManager {
    private static AccountManager mInstance;

    /** 没选过范围时，是雷达请求的范围（NearbyListRadarActivity.requestData 的 "1000"） */
    private String mNearbyBounds = "1000";
    private HaSummaryEntity mNearbySummaryInfo;
    private int mNearbySummaryFlag;
    private boolean mIsVipInCurrentCity;

    public static synchronized AccountManager getInstance(Context context) {
        com.lib.account.AccountManager.getInstance(context);
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    public void setNearbyBounds(String bounds) {
        mNearbyBounds = bounds;
    }

    public String getNearbyBounds() {
        return mNearbyBounds;
    }

    /** 附近的统计（在售或出租，由 housingFlag 说明） */
    public void setNearbySummaryInfo(HaSummaryEntity summaryInfo, int housingFlag) {
        mNearbySummaryInfo = summaryInfo;
        mNearbySummaryFlag = housingFlag;
    }

    public void addVipInfo(VipInfo vipInfo) {
        if (mVIPInfo == null) {
            mVIPInfo = new ArrayList<VipInfo>();
        }
        mVIPInfo.add(vipInfo);
    }

    /**
     * 查当前城市（cityCode）是否在用户的会员信息里，结果由 getIsVipInCurrentCity 读出。
     */
    public void isVIPForLocation(String cityCode, double lat, double lon, String functionType, int housingFlag) {
        mIsVipInCurrentCity = false;
        if (mVIPInfo != null && cityCode != null) {
            for (VipInfo vipInfo : mVIPInfo) {
                if (cityCode.equals(vipInfo.getmCity_code())) {
                    mIsVipInCurrentCity = true;
                    break;
                }
            }
        }
    }

    public boolean getIsVipInCurrentCity() {
        return mIsVipInCurrentCity;
    }
}
