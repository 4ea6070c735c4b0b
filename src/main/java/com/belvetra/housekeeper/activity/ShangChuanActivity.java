/*
 * Lets the user replace their avatar; on open it shows the portrait bytes saved for the current
 * user, or a default image. The camera button saves a shot to tempFile and the gallery button
 * returns an image URI. Both go through startPhotoZoom, whose cropped bitmap onActivityResult
 * stores in choosephoto and previews. Tapping the upload area writes that bitmap to a JPEG file
 * and posts it. On success requestLoginData logs in again with the user token, and dealLoginData
 * saves the refreshed user info and closes the screen.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.R;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShangChuanActivity extends BasicActivity {

	private LinearLayout ll_shangchuan;
	private ImageView imageView;
	private Button btn_paizhao;
	private Button btn_xiangce;
	private ProgressView mLoadingView;// 加载数据进度
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/* 拍照后照片的存储文件 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * The bitmap returned by the crop screen. It stays null until a crop succeeds, and the upload
	 * tap refuses to send while it is null.
	 */
	private Parcelable choosephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// API 24 以下才设置 StrictMode
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				// Below API 24 the thread policy logs disk and network access on the main thread.
				// The VM policy kills the process when a SQLite or closable object is leaked.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites()
						.detectNetwork()
						.penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
						.penaltyLog().penaltyDeath().build());
			}

			setContentView(R.layout.acticity_shangchuan);
			super.onCreate(savedInstanceState);

			// 获取本地图片
			byte[] portraitData = (byte[]) SharedPreferencesUtil.getObj(
					ShangChuanActivity.this, AccountManager.getInstance(this)
							.getUserInfo().getUserId()
							+ "usericon");
			// The stored portrait was read under the user's id followed by "usericon"; for
			// example, id 42 gives the key "42usericon". With no stored bytes the default head
			// drawable is shown.
			if (portraitData == null) {
				imageView.setImageResource(com.manager.R.drawable.head);
			} else if (portraitData != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(portraitData, 0,
						portraitData.length);
				imageView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);

		}
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {

		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:// 返回
				finish();
				break;
			case R.id.ll_shangchuan:// 编辑
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
				} else {
					if (choosephoto == null) {
						ToastUtil.show("请先选择照片");
					} else {
						requestData();
					}
				}
				break;
			case R.id.btn_paizhao:// 拍照
				// The camera writes the full picture to tempFile through EXTRA_OUTPUT, so
				// onActivityResult crops that file instead of reading the result intent.
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));

				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_xiangce:// 相册
				// The gallery returns the chosen image as a URI in the result intent's data.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);

		}
	}

	/**
	 * 将bitmap 保存成文件
	 * 
	 * @param bitmap
	 * @return 返回保存的文件
	 */

	public File saveBitmapFile(Bitmap bitmap) {
		// Each call writes a new timestamped JPEG at quality 100 to external storage. A failed
		// write deletes the partial file, and the stream is closed in finally either way.
		File file = new File(Environment.getExternalStorageDirectory(),
				getPhotoFileName());
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;

	}

	/**
	 * 更新用户图片
	 */
	private void requestData() {

		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
			// choosephoto holds the crop screen's bitmap, which is written to a file and attached
			// as a file part.
			params.put("usericon", saveBitmapFile((Bitmap) choosephoto),
					"multipart/form-data");
			params.put("mtype", 2);

			if (mLoadingView != null) {
				mLoadingView.startProgress(this.getResources().getString(
						com.manager.R.string.string_update));
			}

			Network.postData(params, Network.RequestID.aupinfo,
					new Network.IDataListener() {
						@Override
						public void onAchieved(Object object) {
							ResultInfo result = (ResultInfo) object;
							// The server's message is shown whatever the status.
							if (result != null && result.getDataInfo() != null) {
								ToastUtil.show(result.getDataInfo());
							}

							if (result != null && result.getStatus() != null) {
								if (result.getStatus().equals("success")) {

									// The early return keeps the progress running until the login
									// refresh finishes; every other outcome stops it below.
									requestLoginData();// 上传头像成功 刷新一下登陆状态
									return;
								}

							}
							mLoadingView.stopProgress();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}

	}

	/**
	 * 登录请求 更新userInfo
	 */
	private void requestLoginData() {

		try {
			RequestParams params = new RequestParams();

			params.put("apiKey", Util.getAppKey());
			// The refresh logs in with the stored user token, not a user id and password.
			params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
			params.put("os", "android");

			Network.getData(params, Network.RequestID.login,
					new Network.IDataListener() {
						@Override
						public void onAchieved(Object object) {
							dealLoginData(object);
							mLoadingView.stopProgress();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	protected void dealLoginData(Object object) {

		try {
			UserInfo info = (UserInfo) object;
			// A "success" status stores the new user info and closes the screen. Any other status
			// stops the progress and also closes it. A null object or null status leaves the
			// screen open.
			if (info != null && info.getStatus() != null) {
				if (info.getStatus().equals("success")) {

					AccountManager.getInstance(ShangChuanActivity.this).setUserInfo(
							info);
					finish();
					mLoadingView.stopProgress();
				} else {
					mLoadingView.stopProgress();
				}
				finish();

			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 *
	 * @return
	 */
	private String getPhotoFileName() {

		// Builds names of the form IMG_ followed by the date and time to the second and then .jpg,
		// so two calls in the same second give the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void initView() {
		try {
			imageView = (ImageView) findViewById(R.id.iv_head);

			ll_shangchuan = (LinearLayout) findViewById(R.id.ll_shangchuan);
			btn_paizhao = (Button) findViewById(R.id.btn_paizhao);
			btn_xiangce = (Button) findViewById(R.id.btn_xiangce);
			ll_shangchuan.setOnClickListener(this);
			btn_paizhao.setOnClickListener(this);
			btn_xiangce.setOnClickListener(this);
			// The shared progress view that each request in this screen starts and stops.
			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// Only a confirmed capture is cropped; a cancelled camera leaves tempFile unused.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery branch checks only that data is present, not resultCode.
			if (data != null)
			{
				System.out.println("11================");
				startPhotoZoom(data.getData());
			}else
			{
				System.out.println("================");
			}
			
			break;
		case PHOTO_REQUEST_CUT:
			try
			{
				// The crop returns its bitmap under "data" in the extras because startPhotoZoom
				// asked for return-data. A missing or unreadable extra leaves choosephoto null and
				// the preview unchanged.
				if (data != null) {
					if (data.getExtras() != null) {
						
						choosephoto = null;
						try {
							choosephoto =  data.getExtras().getParcelable("data");
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (choosephoto != null) {
							imageView.setImageBitmap((Bitmap)choosephoto);
						}
						
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			break;

		}
		// The base class receives every result after this switch has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 *
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {

		// Asks a crop screen for a 1:1 region scaled to 300 by 300 pixels, returned as a bitmap in
		// the result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop是实现裁剪的标志
		intent.putExtra("crop", "true");
		// 宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 剪切的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

}
