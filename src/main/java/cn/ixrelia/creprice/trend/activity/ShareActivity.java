package cn.ixrelia.creprice.trend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.util.BitmapUtils;
import cn.ixrelia.creprice.trend.util.ShareHelper;

/**
 * 分享截图：显示行情页的截图，分享到微信好友、朋友圈或新浪微博。
 * 截图存为缓存目录里的 JPEG 文件，以文件路径交给本页（图片过大，不能放进 Intent）。
 */
public class ShareActivity extends TrendBasicActivity {
    private static final String EXTRA_PATH = "path";

    private ShareHelper shareHelper;
    private String path;

    public static void start(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "share_capture.jpg");
        try {
            BitmapUtils.saveAsJpeg(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "截屏失败");
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_PATH, file.getAbsolutePath());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra(EXTRA_PATH);
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(loadCapture());
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        shareHelper = new ShareHelper(this);
    }

    private Bitmap loadCapture() {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_share_wechat || id == R.id.tv_share_moments) {
            if (!shareHelper.isWeChatInstalled()) {
                ToastUtil.showToast(this, "请先安装微信客户端");
                return;
            }
            Bitmap bitmap = loadCapture();
            if (bitmap != null) {
                shareHelper.shareImageToWeChat(bitmap, id == R.id.tv_share_moments);
            }
        } else if (id == R.id.tv_share_weibo) {
            Bitmap bitmap = loadCapture();
            if (bitmap != null) {
                shareHelper.shareImageToWeibo(this, bitmap);
            }
        } else if (id == R.id.tv_share_cancel || id == R.id.ch_top_bar_btn_back) {
            finish();
        }
    }
}
