/*
 * Collects an identity-verification form: name, ID number, phone, email, company, profession,
 * industry, and a certificate photo obtained from ShangChuanRenZhenActivity. The fields are
 * prefilled from the account's UserInfo. When identityflag is 1 or 2 the form turns read-only and
 * shows the stored profession and industry. When it is -1 with a reason, a dialog shows that
 * reason. Submitting checks the network, validates the fields and posts them with the saved photo.
 * On success the login data is fetched again, stored in AccountManager, and the screen closes.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.manager.widget.HangYeSpanner;
import com.belvetra.housekeeper.widget.ProgressView;
import com.belvetra.housekeeper.widget.ShenfenSpanner;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份认证
 */
public class ShenFenRenZhengActivity extends BasicActivity {

	private ShenfenSpanner spinnerShenfen;
	private HangYeSpanner spinnerHangye;
	private LinearLayout ll_shenfen;
	private TextView tv_zhiyeshenfenzhengjian;
	private EditText et_hangye;
	private EditText et_company;
	private EditText et_email;
	private EditText et_phone;
	private EditText et_number;
	private EditText et_name;
	private Button btn_renzheng;
	private ImageView iv_shenfen;
	private ImageView iv_hangye;
	private ProgressView mLoadingView;

	/**
	 * 如果是其它输入框
	 */
	private EditText et_shenfen;

	/*
	 * 职业身份
	 */
	private String shenfen;

	/**
	 * 行业 如果是其它输入框
	 */
	private String industry;
	/**
	 * Holds the bitmap returned by ShangChuanRenZhenActivity. It is also passed back to that
	 * screen so the screen can show it again on reopening.
	 */
	private Parcelable choosephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_shenfenrenzheng);
			super.onCreate(savedInstanceState);

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {

			et_name = (EditText) findViewById(R.id.et_name);
			et_number = (EditText) findViewById(R.id.et_number);
			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
			tv_zhiyeshenfenzhengjian = (TextView) findViewById(R.id.tv_zhiyeshenfenzhengjian);
			et_phone = (EditText) findViewById(R.id.et_phone);
			et_email = (EditText) findViewById(R.id.et_email);
			et_company = (EditText) findViewById(R.id.et_company);
			et_hangye = (EditText) findViewById(R.id.et_hangye);
			et_shenfen = (EditText) findViewById(R.id.et_shenfen);
			btn_renzheng = (Button) findViewById(R.id.btn_renzheng);

			ll_shenfen = (LinearLayout) findViewById(R.id.ll_shenfen);
			ll_shenfen.setOnClickListener(this);
			btn_renzheng.setOnClickListener(this);

			iv_shenfen = (ImageView) findViewById(R.id.iv_shenfen);
			iv_hangye = (ImageView) findViewById(R.id.iv_hangye);
			// Only non-empty stored values are copied in, so empty ones leave the layout's own
			// text.
			UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
			String cardno = userInfo.getCardno();
			if (!Util.isEmpty(cardno)) {
				et_number.setText(cardno);
			}
			String tel = userInfo.getPhone();
			if (!Util.isEmpty(tel)) {
				et_phone.setText(tel);
			}
			String email = userInfo.getEmail();
			if (!Util.isEmpty(email)) {
				et_email.setText(email);
			}
			String companyname = userInfo.getCompanyname();

			if (!Util.isEmpty(companyname)) {

				et_company.setText(companyname);
			}

			spinnerShenfen = (ShenfenSpanner) findViewById(R.id.spinnerShenfen);
			spinnerHangye = (HangYeSpanner) findViewById(R.id.spinnerHangye);

			spinnerShenfen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 4 reveals the free-text box. requestData reads that box only when
					// shenfen equals "其他", and does not look at the position.
					shenfen = spinnerShenfen.getShenFenByIndex(position);
					if (position == 4) {
						et_shenfen.setVisibility(View.VISIBLE);
						et_shenfen.requestFocus();
					} else {
						et_shenfen.setVisibility(View.GONE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spinnerHangye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 8 reveals the free-text industry box. As with profession,
					// requestData chooses between the box and the label by comparing industry with
					// "其他".
					industry = spinnerHangye.getHangYeAt(position);
					if (position == 8) {
						et_hangye.setVisibility(View.VISIBLE);
						et_hangye.requestFocus();
					} else {
						et_hangye.setVisibility(View.GONE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spinnerHangye.setTextSize(17);
			spinnerShenfen.setTextSize(17);

			// Flags 1 and 2 lock every text box and replace both spinners with text boxes that
			// show the stored profession and industry. That leaves shenfen and industry as the
			// spinners set them, if the spinners fired at all.
			if (userInfo.getIdentityflag() == 1 || userInfo.getIdentityflag() == 2) {
				btn_renzheng.setVisibility(View.GONE);
				et_name.setEnabled(false);
				et_number.setEnabled(false);
				et_phone.setEnabled(false);
				et_shenfen.setEnabled(false);
				et_email.setEnabled(false);
				et_company.setEnabled(false);
				et_hangye.setEnabled(false);

				tv_zhiyeshenfenzhengjian.setText("已选择");
				spinnerShenfen.setVisibility(View.GONE);
				iv_shenfen.setVisibility(View.GONE);
				et_shenfen.setVisibility(View.VISIBLE);
				et_shenfen.setText(AccountManager.getInstance(this)
						.getUserInfo().getProfession());
				// This local shadows the industry field, so the field is not changed here.
				String industry = AccountManager.getInstance(this)
						.getUserInfo().getIndustry();
				spinnerHangye.setVisibility(View.GONE);
				et_hangye.setVisibility(View.VISIBLE);
				if (!Util.isEmpty(industry)) {
					et_hangye.setText(industry);
				} else {
					et_hangye.setText("请输入");
				}
				iv_hangye.setVisibility(View.GONE);
			} else {
				iv_hangye.setVisibility(View.VISIBLE);
			}
			// 手机号不可修改
			if (userInfo.getTelflag() == 1) {
				et_phone.setEnabled(false);
			}
			// 邮箱不可修改
			if (userInfo.getEmailflag() == 1) {
				et_email.setEnabled(false);
			}
			// Flag -1 with a non-empty reason shows the reason in a dialog whose only button
			// dismisses it.
			int identityflag = AccountManager.getInstance(this).getUserInfo()
					.getIdentityflag();
			String yuanyin = AccountManager.getInstance(this).getUserInfo()
					.getIdentityinfo();
			if (identityflag == -1 && !Util.isEmpty(yuanyin)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("身份认证失败");
				builder.setMessage(yuanyin + "\n有疑问您可以拨打0000-00000000");
				builder.setPositiveButton("重新填写",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * 根据输入框信息进行更新
	 */
	private void requestData() {
		// The checks run in this order: name, profession, photo, phone, then industry. The first
		// failing check shows a toast and returns before any request. For example, shenfen "其他"
		// with an empty box toasts and focuses et_shenfen.
		try {

			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("uid", AccountManager.getInstance(this).getUserInfo()
					.getUserId());
			String name = et_name.getText().toString();
			if (Util.isEmpty(name)) {
				ToastUtil.show("请输入姓名");
				return;
			} else {
				params.put("username", name);
			}
			if (Util.isEmpty(shenfen)) {
				ToastUtil.show("请选择职业身份");
				return;
			}
			if (shenfen.equals("其他")) {
				String othershenfen = et_shenfen.getText().toString();
				if (Util.isEmpty(othershenfen)) {
					ToastUtil.show("请输入职业身份");
					et_shenfen.requestFocus();
					return;
				} else {
					params.put("profession", othershenfen);
				}

			} else {
				params.put("profession", shenfen);
			}
			if (choosephoto == null) {
				ToastUtil.show("请上传职业身份证书");
				return;
			} else {
				// The photo is written to internal storage. A null result from an IOException
				// stops the submit.
				File imagefile = saveBitmapFile((Bitmap) choosephoto);
				if (imagefile == null) {
					ToastUtil.show("图片保存失败");
					return;
				}
				params.put("imagefile", imagefile, "multipart/form-data");
			}
			String tel = et_phone.getText().toString();
			if (Util.isEmpty(tel)) {
				ToastUtil.show("请输入联系电话");
				return;
			} else {
				// If the industry spinner never fired, industry is null and no company_industry
				// value is sent. With "其他" the typed text is sent, otherwise the spinner label is
				// sent.
				if (industry != null) {
					String hangye = et_hangye.getText().toString();
					if (Util.isEmpty(hangye) && industry.equals("其他")) {
						ToastUtil.show("请输入单位所属行业");
						return;
					} else if (industry.equals("其他")) {
						params.put("company_industry", hangye);
					} else {
						params.put("company_industry", industry);
					}
				}

			}
			params.put("tel", tel);
			// ID number, email and company name are sent as typed, even when empty.
			params.put("cardno", et_number.getText().toString());
			params.put("email", et_email.getText().toString());
			params.put("company_name", et_company.getText().toString());

			if (mLoadingView != null) {
				mLoadingView.startProgress(getResources()
						.getString(com.manager.R.string.string_update));
			}
			Network.postData(params, Network.RequestID.addusercert,
					new Network.IDataListener() {
						@Override
						public void onAchieved(Object obj) {
							ResultInfo resultInfo = (ResultInfo) obj;
							if (resultInfo != null
									&& resultInfo.getDataInfo() != null) {
								ToastUtil.show(resultInfo.getDataInfo());
							}

							// The progress view is stopped before the follow-up login request,
							// which stops it again when it answers.
							mLoadingView.stopProgress();
							if (resultInfo != null
									&& resultInfo.getStatus() != null
									&& resultInfo.getStatus().equals("success")) {
								requestLoginData();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	/**
	 * 重新获取登录用户信息
	 */
	private void requestLoginData() {
		// Fetches the account data again with the current userToken and "os" set to android, then
		// passes the response to dealLoginData.
		try {

			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("userToken", AccountManager.getInstance(this)
					.getUserInfo().getUserToken());
			params.put("os", "android");
			Network.getData(params, Network.RequestID.login,
					new Network.IDataListener() {

						@Override
						public void onAchieved(Object obj) {

							ShenFenRenZhengActivity.this.dealLoginData(obj);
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
	 * 
	 * 处理登录请求返回的信息
	 * 
	 * @param obj
	 *            参数
	 */
	protected void dealLoginData(Object obj) {
		// On "success" the new UserInfo replaces the account's one. Any non-null status finishes
		// the activity. A null response or a null status leaves the screen open.
		try {

			UserInfo userInfo = (UserInfo) obj;

			if (userInfo != null) {
				if (userInfo.getStatus() != null) {
					if (userInfo.getStatus().equals("success")) {
						AccountManager.getInstance(this).setUserInfo(userInfo);
						finish();
						mLoadingView.stopProgress();
					} else {
						mLoadingView.stopProgress();
					}
					finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2, sent by the upload row of ShangChuanRenZhenActivity, updates the
		// photo. Leaving that screen any other way keeps the current choosephoto.
		if (resultCode == 2) {
			choosephoto = data.getParcelableExtra("choosephoto");
			if (choosephoto != null) {
				tv_zhiyeshenfenzhengjian.setText("已选择");
			}
		}
	}

	/**
	 * Builds the same timestamp name format as ShangChuanRenZhenActivity, with one-second
	 * resolution.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public File saveBitmapFile(Bitmap bitmap) {
		// The photo is saved under the app's internal files directory. Unlike the other screen's
		// version, an IOException makes this return null, which requestData checks.
		File file = new File(getFilesDir().getPath(), getPhotoFileName());
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 将图片压缩到流中
			bos.flush();// 输出
			bos.close();// 关闭
		} catch (IOException e) {
			e.printStackTrace();
			return null;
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

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_shenfen:

				// Passes the current photo so ShangChuanRenZhenActivity can preview it. Request
				// code 1 is not checked in onActivityResult, which only looks at the result code.
				Intent intent = new Intent(this,
						ShangChuanRenZhenActivity.class);
				intent.putExtra("choosephoto", choosephoto);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_renzheng:
				// Without an active network only a toast appears, and requestData is not called.
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				} else {

					requestData();
				}
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

}
