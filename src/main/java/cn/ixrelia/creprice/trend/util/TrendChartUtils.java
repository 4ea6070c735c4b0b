package cn.ixrelia.creprice.trend.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixlezo.entity.BasicInfo;

import java.io.File;

import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.util.BaseTrendChartConfig;

/**
 * 走势页的帮助方法：序列名称、图表绘制完成的通知、页面级别、拍照上传
 */
public class TrendChartUtils {
    private final TrendBasicActivity activity;

    public TrendChartUtils(TrendBasicActivity activity) {
        this.activity = activity;
    }

    /**
     * 供给 for the place itself, 关注 for the series it is compared with.
     */
    public String getSeriesName(BasicInfo info) {
        return info.isSupply() ? "供给" : "关注";
    }

    /**
     * Tells the page's handler that a chart has its data: kind 0 for a line chart, 1 for bars.
     */
    public void notifyChartReady(int kind, int what) {
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.arg1 = kind;
            message.what = what;
            message.sendToTarget();
        }
    }

    /**
     * City, district and town pages, unlike estate and nearby pages.
     */
    public boolean isCityLevel(BaseTrendChartConfig.PageType type) {
        return type != BaseTrendChartConfig.PageType.HA && type != BaseTrendChartConfig.PageType.NEAR;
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
    public String formatTradeCount(String count) {
        return Util.isEmpty(count) ? "-" : Util.formatNumber(count);
    }

    /**
     * Takes a photo of the estate, once the camera may be used (request 88 asks for it).
     */
    public void takePhoto(BasicInfo info) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(info);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 88);
        }
    }

    /**
     * The camera writes the photo to Util.photoPath; the page gets it back with request 1888.
     */
    public void openCamera(BasicInfo info) {
        File dir = new File(activity.getExternalCacheDir(), "photos");
        dir.mkdirs();
        Util.photoPath = new File(dir, Util.getCurrentTime("yyyy MM dd HH mm ss") + ".jpeg").getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, "cn.ixrelia.creprice.fileprovider", new File(Util.photoPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1888);
    }

    /**
     * After an upload the photo is on the server: the local shot is removed.
     */
    public void refreshPhotos(BasicInfo info) {
        if (Util.photoPath != null) {
            new File(Util.photoPath).delete();
            Util.photoPath = null;
        }
    }
}
