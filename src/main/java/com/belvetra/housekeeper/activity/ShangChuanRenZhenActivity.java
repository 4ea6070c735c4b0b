/*
 * Lets the user pick a certificate photo by camera or gallery, crops it to 300x300, previews it
 * and hands it back to the caller. On open, the preview shows the bitmap passed in the
 * "choosephoto" extra. If there is none, it shows a byte array stored under the user id plus
 * "identityfile", and failing that a default drawable. Camera and gallery results both go through
 * startPhotoZoom, and the crop result replaces choosephoto. The upload row returns choosephoto
 * with result code 2 and closes the screen. For identityflag 1 or 2 the photo and upload rows are
 * hidden.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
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

public class ShangChuanRenZhenActivity extends BasicActivity {
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;
	private ImageView imageView;
	private Button btn_paizhao;
	private Button btn_xiangce;
	private byte[] mContent;
	private ProgressView mLoadingView;
	private Bitmap myBitmap;
	/**
	 * The name is fixed once, when the activity object is built. The camera writes to this path
	 * and case 1 of onActivityResult reads the same path back.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Holds the cropped Bitmap as a Parcelable; null means nothing chosen yet, which makes the
	 * upload row show a toast instead of returning.
	 */
	private Parcelable choosephoto;
	private LinearLayout ll_shangchuan;
	private LinearLayout ll_paizhao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.acticity_shangchuanrenzheng);
			super.onCreate(savedInstanceState);
			ll_paizhao=(LinearLayout) findViewById(R.id.ll_paizhao);
			// For flags 1 and 2 the rows become INVISIBLE, not GONE, so they still take up layout
			// space.
			int identityflag = AccountManager.getInstance(this).getUserInfo()
					.getIdentityflag();
			if (identityflag==1||identityflag==2) {
				ll_paizhao.setVisibility(View.INVISIBLE);
				ll_shangchuan.setVisibility(View.INVISIBLE);
			}

			// A photo passed in by the caller takes precedence over the stored bytes.
			choosephoto = getIntent().getParcelableExtra("choosephoto");

			if (choosephoto != null) {
				imageView.setImageBitmap((Bitmap) choosephoto);
			} else {

				// The key is the user id with "identityfile" appended; the stored object is cast
				// to byte[] and, if present, the whole array is decoded.
				byte[] identityFile = (byte[]) SharedPreferencesUtil
						.getObj(
								ShangChuanRenZhenActivity.this,
								AccountManager.getInstance(
										ShangChuanRenZhenActivity.this)
										.getUserInfo().getUserId()+ "identityfile");

				if (identityFile == null) {
					imageView.setImageResource(com.manager.R.drawable.head);
				} else if (identityFile != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(identityFile,
							0, identityFile.length);
					imageView.setImageBitmap(bitmap);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {

			case R.id.ll_back:
				finish();
				break;
			// Sends the chosen bitmap back under result code 2, the code ShenFenRenZhengActivity
			// checks for.
			case R.id.ll_shangchuan:
				if (choosephoto == null) {
					ToastUtil.show("请先选择照片");
					return;
				} else {
					Intent intent = new Intent();
					intent.putExtra("choosephoto", choosephoto);
					setResult(2, intent);
					finish();
				}
				break;
			case R.id.btn_paizhao:

				// EXTRA_OUTPUT makes the camera write the full image to tempFile, so case 1 of
				// onActivityResult reads the file rather than the returned Intent.
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent
						.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				break;
			case R.id.btn_xiangce:
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to external storage under a fresh timestamp name.
	 * On IOException the trace is printed and the File is still returned, so the file may be
	 * partial or absent.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory(),
				getPhotoFileName());
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 将图片压缩到流中
			bos.flush();// 输出
			bos.close();// 关闭
		} catch (IOException e) {
			e.printStackTrace();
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
	 * 上传所选图片
	 */
	private void requestData() {
		try {

			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("userToken", AccountManager.getInstance(this)
					.getUserInfo().getUserToken());
			params.put("imagefile", saveBitmapFile((Bitmap) choosephoto),
					"multipart/form-data");
			params.put("mtype", 2);
			if (mLoadingView != null) {
				mLoadingView.startProgress(getResources()
						.getString(com.manager.R.string.string_update));
			}
			Network.postData(params, Network.RequestID.aupinfo,
					new Network.IDataListener() {
						@Override
						public void onAchieved(Object obj) {
							ResultInfo resultInfo = (ResultInfo) obj;
							if (resultInfo != null
									&& resultInfo.getDataInfo() != null) {
								ToastUtil.show(resultInfo.getDataInfo());
							}
							if (resultInfo != null
									&& resultInfo.getStatus() != null
									&& resultInfo.getStatus().equals("success")) {
								finish();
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
	 * 'IMG' is quoted as a literal, so at 12:05:09 the name is IMG_ plus the date, then
	 * _120509.jpg. Resolution is one second, so two calls within the same second return the same
	 * name.
	 */
	private String getPhotoFileName() {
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

			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Only RESULT_OK leads to cropping; a cancelled capture leaves choosephoto as it was.
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		// The gallery branch checks data rather than resultCode; a null data only prints a line.
		case PHOTO_REQUEST_GALLERY:
			if (data != null) { // 相册         
				System.out.println("11================");
				startPhotoZoom(data.getData());    
			} else {
				System.out.println("================");
			}
			break;
		case PHOTO_REQUEST_CUT:
			try {

				// choosephoto is cleared before reading "data", so a failed read leaves it null
				// rather than holding the previous photo. The preview keeps the old image in that
				// case.
				if (data != null) {
					if (data.getExtras() != null) {
						choosephoto=null;
						try {
							choosephoto = data.getExtras()
									.getParcelable("data");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (choosephoto != null) { 
							imageView.setImageBitmap((Bitmap) choosephoto);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * "return-data" true makes the crop activity put the 300x300 bitmap into the result extras
	 * under "data", which is where case 3 of onActivityResult reads it.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

}
