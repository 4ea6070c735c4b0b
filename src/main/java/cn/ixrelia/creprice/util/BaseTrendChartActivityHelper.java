/*
 * Helps a trend-chart activity with location checks, value formatting, scrolling, chart titles,
 * VIP rewards and the flow for photographing a housing estate. It holds the activity only through
 * a weak reference, and methods that need the activity fetch it through getActivity and do nothing
 * once it has been collected. In the photo flow, showUploadPhotoDialog checks network, then login,
 * then a stored preference flag, and calls tryingToTakeAPhotoForPrice either directly or after a
 * dialog. That method checks distance and permissions, builds a cache file path kept in the static
 * Util.mPhotoCacheFileName and starts the camera with
 * Constants.ACTION_RESULT_CODE_FOR_TAKING_PHOTO.
 */
package cn.ixrelia.creprice.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.BaseTrendChartActivity;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.MessageHandler;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import com.lib.util.SharedPreferencesUtil;
import com.lib.util.ToastUtil;
import cn.ixrelia.creprice.tmpradar.StringUtils;

public class BaseTrendChartActivityHelper implements BaseTrendChartConfig {

    /**
     * Weak, so the helper does not keep a finished activity in memory; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseTrendChartActivity> activity = null;
    /**
     * Directory for captured photos, built from the external storage root and the package name; it
     * stays null until tryingToTakeAPhotoForPrice passes its distance and permission checks.
     */
    private String mPhotosCacheDir = null;

    public BaseTrendChartActivityHelper(BaseTrendChartActivity activity) {
        this.activity = new WeakReference<BaseTrendChartActivity>(activity);
    }

    /**
     * Returns null after the activity is collected, so callers must check the result before using
     * it.
     */
    public BaseTrendChartActivity getActivity() {
        if (activity != null && activity.get() != null) {
            return activity.get();
        }

        return null;
    }

    /**
     * 是否是安全距离（当前位置与目标距离小于550）
     * @param longitude
     * @param latitude
     * @return
     */
    public boolean isSafeDistance(double longitude, double latitude) {
        boolean ret = false;

        LatLng nwLatLng = null;
        LatLng targetLatLng = null;

        // The device position is converted from the Mars system to WGS before comparing, so the
        // longitude and latitude passed in must already be WGS. gcj02ToWgs84 takes latitude first.
        CoordinateConverter2.Point2 pPoint = CoordinateConverter2.gcj02ToWgs84(LocationManager.locationInfo.getLatitude(), LocationManager.locationInfo.getLongitude());

        nwLatLng = new LatLng(pPoint.getLat(), pPoint.getLng());
        // LatLng takes latitude first, so the arguments are swapped relative to this method's
        // (longitude, latitude) parameter order.
        targetLatLng = new LatLng(latitude, longitude);

        double distanceForDimidiate = 550;

        // Strictly below 550, so a target exactly 550 away returns false. This limit differs from
        // the 500 used in tryingToTakeAPhotoForPrice.
        if (LocationManager.getDistance(nwLatLng, targetLatLng) < distanceForDimidiate) {
            ret = true;
        }

        return ret;
    }

    /**
     * 把数额字符串转为整数字符串，【万】和【亿】保持不变
     * @param countStr 数额字符串， 包括【万】和【亿】
     * @return
     */
    public String getCountValue(String countStr) {
        // countStr must not be null, since equals is called on it. Other strings are parsed as
        // double and truncated toward zero by the int cast: "12.7" becomes "12", "-3.9" becomes
        // "-3", and "1e10" saturates to "2147483647". Anything unparseable falls into the empty
        // catch and comes back unchanged.
        if (!countStr.equals("万") && !countStr.equals("亿")) {
            try {
                double amount = Double.parseDouble(countStr);
                countStr = String.valueOf((int)amount);
            } catch (Exception e) {

            }
        }

        return countStr;
    }

    /**
     * 让图表滑到顶部
     */
    public void scrollToHome(final ScrollView scrollView) {
        // The scroll is posted as a Runnable on the activity's permissionHelper rather than run
        // directly, so it happens later in that handler's queue. Nothing is scheduled if the
        // activity is gone or the handler is null.
        BaseTrendChartActivity activity = getActivity();
        if (activity != null) {
            MessageHandler handler = getActivity().permissionHelper;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
            }
        }
    }

    /**
     * 尝试给楼盘拍照
     * @param info
     */
    public void tryingToTakeAPhotoForPrice(BasicInfo info) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Compares the estate's coordinates with the device's WGS position. Only a distance
            // below 500 leads on to the camera; otherwise the else branch shows a toast naming the
            // estate.
            if (LocationManager.GetDistance(info.getLongitude(), info.getLatitude(), LocationManager.getWGSLng(),
                    LocationManager.getWGSLat()) < 500) {

                // permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {// 没有授权
                        // 请求authorization
                        activity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 88);
                        return;
                    } else if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        // 请求authorization
                        activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 89);
                        return;
                    }
                }


                //使用startActivityForResult进入拍照模式
                mPhotosCacheDir = Environment.getExternalStorageDirectory().getPath() + "/" + activity.getPackageName() + "/Cache/Photos/";
                Util.ensureCacheDir(mPhotosCacheDir);

                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");


                // Names the file after the MD5 of the current time to the second, so two attempts
                // within the same second map to the same file. The path lives in the static
                // Util.mPhotoCacheFileName, so it outlives this call.
                Util.mPhotoCacheFileName = mPhotosCacheDir + StringUtils.MD5(Util.getCurrentTime("yyyy-MM-dd HH:mm:ss")) + ".jpg";

                //设置照片存储路径
                Util.ensureCacheDir(mPhotosCacheDir);
                File cameraFile = new File(Util.mPhotoCacheFileName);

                //建立该文件
                try {
                    // A failed create is only printed; the camera is still started with this path.
                    cameraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 把文件地址转换成Uri格式
                Uri uri = null;
                // Above Lollipop, a content Uri comes from FileProvider. Its authority, the
                // package name plus ".fileprovider", has to match a provider declared for the app,
                // or getUriForFile fails. Older versions pass a plain file Uri.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    uri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", cameraFile);
                } else {
                    uri = Uri.fromFile(cameraFile);
                }

                //保存照片到指定的Uri地址
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                // The camera result comes back to the activity's onActivityResult under request
                // code 1888.
                activity.startActivityForResult(getImageByCamera, Constants.ACTION_RESULT_CODE_FOR_TAKING_PHOTO);
            } else {//不在这个小区的附近，那么就不能拍摄照片
                Toast.makeText(activity, activity.getString(R.string.string_format_not_near_housing, info.getHaname()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示上传照片的dialog
     */
    public void showUploadPhotoDialog(BasicInfo info) {

        // Checks run in the order network, login, stored flag, and the first to fail ends the
        // call. No network shows a toast; not being logged in opens the login screen.
        final BasicActivity activity = getActivity();
        if (activity != null) {
            if(!Util.checkNetwork(activity)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }

            if (!AccountManager.getInstance(activity).isLogin()) {
                activity.NextActivity(LoginActivity.class);
                return;
            }

            // The flag is set only by the dialog's negative button below. Once it is set, the
            // dialog is skipped and the photo flow starts at once.
            if (SharedPreferencesUtil.getPhotoFlg(activity)) {
                tryingToTakeAPhotoForPrice(info);
            } else {
                AlertDialog.Builder build = new AlertDialog.Builder(activity);
                build.setMessage("拍摄小区照片，并上传，通过审核后，便可免费获得1个月内随时随地查看该小区及该小区附近行情数据服务");
                build.setTitle("为小区拍照");
                build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tryingToTakeAPhotoForPrice(info);
                    }
                });
                // Both buttons continue to the photo; this one also stores the flag so that later
                // calls skip the dialog.
                build.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.setPhotoFlg(activity);
                        dialog.dismiss();
                        tryingToTakeAPhotoForPrice(info);
                    }
                });

                Dialog dialog = build.create();
                dialog.show();
            }
        }
    }

    /**
     * 得到Chart的标题
     * @return
     */
    @NonNull
    public String getCharTitle(BasicInfo info) {
        // Housing flag 1 takes precedence over price type: flag 1 gives rent. Otherwise price type
        // 3 gives new homes and every other value gives second-hand, so the result is never null,
        // matching @NonNull.
        String ret = "";
        if (info.getHousingflag() == 1) {
            ret = "租金";
        } else {
            if (info.getPricetype() == 3) {
                ret = "新楼盘";
            } else {
                ret = "二手房";
            }
        }

        return ret;
    }

    /**
     * 增加获得会员的奖励，得到了会员 c1， c3， c2
     */
    public void addUploadPhotoReward(BasicInfo info) {
        // Adds three VIP entries built by Util.getVipInfo from the keys vip_c1, vip_c3 and vip_c2
        // with the same info, in that order. Nothing is added once the activity is gone.
        if (getActivity() != null) {
            AccountManager.getInstance(getActivity())
                    .addVipInfo(Util.getVipInfo("vip_c1", info));

            AccountManager.getInstance(getActivity())
                    .addVipInfo(Util.getVipInfo("vip_c3", info));

            AccountManager.getInstance(getActivity())
                    .addVipInfo(Util.getVipInfo("vip_c2", info));
        }
    }

    /**
     * 是否有售租图表
     * @return
     */
    public boolean hasShouZuChart(PageType pageType) {
        // True only for CITY, CITY_ONE and DISTRICT; every other page type, and null, gives false.
        return  pageType == PageType.CITY || pageType == PageType.CITY_ONE
                || pageType == PageType.DISTRICT;
    }
}
