package cn.ixrelia.creprice.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.CoordinateUtil.CoordinatePoint;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.Util;

import java.io.File;

/**
 * 走势页（activity.BaseTrendChartActivity）的帮助方法：序列名称、页面级别、免费范围、拍照上传。
 */
public class TrendChartHelper {
    /** 免费用户可以查看的范围（米） */
    private static final double FREE_DISTANCE = 500;

    private final Activity activity;

    public TrendChartHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 供给 for the place itself, 关注 for the series it is compared with.
     */
    public String getChartLabel(BasicInfo info) {
        return info.isSupply() ? "供给" : "关注";
    }

    /**
     * City, district and town pages, unlike estate and nearby pages.
     */
    public boolean isAreaPage(BaseTrendChartConfig.PageType type) {
        return type != BaseTrendChartConfig.PageType.HA && type != BaseTrendChartConfig.PageType.NEAR;
    }

    /**
     * A place within 500 m of the user's location, which a user without access may still see.
     */
    public boolean isFreeLocation(double longitude, double latitude) {
        CoordinatePoint current = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                LocationUtil.currentLocation.getLongitude());
        return LocationUtil.getDistance(new LatLng(current.getLatitude(), current.getLongitude()),
                new LatLng(latitude, longitude)) <= FREE_DISTANCE;
    }

    public void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * The number of trades with thousands separators, "-" when there is none.
     */
    public String formatCount(String count) {
        return Util.isEmpty(count) ? "-" : Util.formatNumber(count);
    }

    /**
     * Takes a photo of the estate, once the camera may be used (request 88 asks for it).
     */
    public void takePhotoWithPermission(BasicInfo info) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto(info);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 88);
        }
    }

    /**
     * The camera writes the photo to Util.cityName; the page gets it back with request 1888.
     */
    public void takePhoto(BasicInfo info) {
        File dir = new File(activity.getExternalCacheDir(), "photos");
        dir.mkdirs();
        Util.cityName = new File(dir, Util.getCurrentTime("yyyy MM dd HH mm ss") + ".jpeg").getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, "cn.ixrelia.creprice.fileprovider", new File(Util.cityName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, Constants.ACTION_RESULT_CODE_FOR_TAKING_PHOTO);
    }

    /**
     * After an upload the photo is on the server: the local shot is removed.
     */
    public void refreshAfterUpload(BasicInfo info) {
        if (Util.cityName != null) {
            new File(Util.cityName).delete();
            Util.cityName = null;
        }
    }
}
