/*
 * Lets the user dispute an appraisal by picking one of three buttons, optionally entering an
 * expected price and a note, and posting the result to the server as add_feedback. onCreate reads
 * the appraised value and ids from the intent, where flag selects between the wanyuan and yuan
 * figures and their unit label. The three choice handlers set choice and highlight one button.
 * submit checks the network, validateAndSubmit checks the input against the appraised value, and
 * submitObjection sends it. The submitting flag blocks a second post while one is pending.
 */
package com.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.hardware.DialogHelper;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;
import com.manager.R;

public class EvaluateObjectionActivity extends BasicActivity {

  /**
   * Appraised value as text, possibly with thousands commas; wanyuan is used when flag is 1 and
   * yuan otherwise.
   */
  private String wanyuan;
  private String yuan;
  /**
   * choice is 0 until a button is tapped, then 1 for btnpiangao, 2 for btnpiandi and 3 for
   * btnqita; flag 2 switches the unit label to 元/月.
   */
  private int flag;
  private int choice;
  private String suitCode;
  private String reportId;
  private DialogHelper loadingDialog;
  @BindView(R.id.tv_wanyuan_title)
  TextView tv_wanyuan_title;
  @BindView(R.id.btnpiangao)
  Button btnpiangao;
  @BindView(R.id.btnpiandi)
  Button btnpiandi;
  @BindView(R.id.btnqita)
  Button btnqita;
  @BindView(R.id.etprice)
  EditText etprice;
  @BindView(R.id.etyijian)
  EditText etyijian;

  @OnClick(R.id.iv_back) void backClick() {
    finish();
  }

  /**
   * Each choice handler greys all three buttons first and then gives the tapped one the pressed
   * background for the current client, so only one appears selected.
   */
  @OnClick(R.id.btnpiangao) void paingaoClick() {
    choice = 1;
    resetButtons();
    if (Constants.currentClient == Constants.client.lvdi) {
      btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
    } else if (Constants.currentClient == Constants.client.jinzheng) {
      btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
    } else {
      btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_press);
    }
  }

  @OnClick(R.id.btnpiandi) void paindiClick() {
    choice = 2;
    resetButtons();
    if (Constants.currentClient == Constants.client.lvdi) {
      btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
    } else if (Constants.currentClient == Constants.client.jinzheng) {
      btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
    } else {
      btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_press);
    }
  }

  @OnClick(R.id.btnqita) void qitaiClick() {
    choice = 3;
    resetButtons();
    if (Constants.currentClient == Constants.client.lvdi) {
      btnqita.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
    } else if (Constants.currentClient == Constants.client.jinzheng) {
      btnqita.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
    } else {
      btnqita.setBackgroundResource(R.drawable.btn_yiyi_press);
    }
  }

  @OnClick(R.id.btnsubmit) void submit() {
    if (!Util.isNetworkAvailable(this)) {
      ToastUtil.show(R.string.no_active_network);
      return;
    }
    validateAndSubmit();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_evaluate_objection_m);
    ButterKnife.bind(this);
    loadingDialog = new DialogHelper(this);

    Intent it = getIntent();
    // flag defaults to 1 when the extra is absent, so the wanyuan value is then expected.
    flag = it.getIntExtra("flag", 1);
    wanyuan = it.getStringExtra("wanyuan");
    yuan = it.getStringExtra("yuan");
    suitCode = it.getStringExtra("suitCode");
    reportId = it.getStringExtra("reportid");

    // The appraised value becomes the price hint; when flag is not 1, an empty yuan leaves the
    // hint unchanged.
    if (flag == 1) {
      etprice.setHint("" + wanyuan);
    } else if (!TextUtils.isEmpty(yuan)) {
      etprice.setHint(yuan);
    }
    if (flag == 2) {//租金
      tv_wanyuan_title.setText("元/月");
    }
  }

  void resetButtons() {
    btnpiangao.setBackgroundResource(R.drawable.selector_bg_lightgray);
    btnpiandi.setBackgroundResource(R.drawable.selector_bg_lightgray);
    btnqita.setBackgroundResource(R.drawable.selector_bg_lightgray);
  }

  private void validateAndSubmit() {
    try {
      double price = 0;
      // Nothing is sent until one of the three buttons has set choice.
      if (choice == 0) {
        ToastUtil.show("请选择偏高、偏低或其他");
        return;
      }
      // For choices 1 and 2 a price is required and must lie within 50% to 150% of the appraised
      // value with commas removed; e.g. "1,200" accepts 600 to 1800. An unparsable price or
      // reference makes res false and shows the same deviation message.
      if (choice == 1 || choice == 2) {
        double assessPrice = 0;
        if (Util.isZeroOrEmpty(etprice.getText().toString())) {
          ToastUtil.show("请输入预期价格");
          return;
        }

        String tempStr = etprice.getText().toString();

        boolean res = true;
        try {
          assessPrice = Double.parseDouble(tempStr);

          double tempPrice = 0;
          if (flag == 1) {
            tempPrice = Double.parseDouble(wanyuan.replace(",", ""));
          } else {
            tempPrice = Double.parseDouble(yuan.replace(",", ""));
          }

          res = assessPrice > 0
              && (assessPrice >= (tempPrice * 0.5)
              && assessPrice <= (tempPrice * 1.5))
              ? true : false;

        } catch (Exception es) {
          es.printStackTrace();
          res = false;
        }

        if (!res) {
          Toast.makeText(this, "您输入的数值严重偏离市场价值，请输入真实数据。", Toast.LENGTH_SHORT).show();
          return;
        }

        price = assessPrice;
      } else if (choice == 3) {
        if (Util.isZeroOrEmpty(etyijian.getText().toString())) {
          ToastUtil.show("请输入异议说明");
          return;
        }

        double assessPrice = 0;
        String tempStr = etprice.getText().toString();
        if (!Util.isZeroOrEmpty(tempStr)) {
          assessPrice = Double.parseDouble(tempStr);
          boolean res = true;
          double tempPrice = 0;
          if (flag == 1) {
            tempPrice = Double.parseDouble(wanyuan.replace(",", ""));
          } else {
            tempPrice = Double.parseDouble(yuan.replace(",", ""));
          }

          res = assessPrice > 0
              && (assessPrice >= (tempPrice * 0.5)
              && assessPrice <= (tempPrice * 1.5))
              ? true : false;

          if (!res && !Util.isZeroOrEmpty(tempStr)) {
            Toast.makeText(this, "您输入的数值严重偏离市场价值，请输入真实数据。", Toast.LENGTH_SHORT).show();
            return;
          }
        }
        price = assessPrice;
      } else {
        return;
      }
      submitObjection(choice, flag, price, etyijian.getText().toString());
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "您输入的数值严重偏离市场价值，请输入真实数据。", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Set when a post starts and cleared when its callback reports failure; on success the activity
   * finishes instead.
   */
  private boolean submitting = false;

  protected void submitObjection(int choice, int flag, double price,
      String note) {
    // The progress dialog appears before the checks, so the empty-reportId branch must dismiss it
    // itself.
    loadingDialog.showProgress();
    try {
      if (Util.isZeroOrEmpty(reportId)) {
        loadingDialog.dismissProgress();
        ToastUtil.show("正在获取数据，请稍等一下");
        return;
      }

      // While a post is in flight, further submits return here.
      if (submitting) {
        return;
      }

      submitting = true;

      UserInfo info = UserManager.getInstance(this).getUserInfo();

      // The request carries the API key, suit and report ids, choice as yyflag, flag as
      // appraisalflag, the price, the note and the current user's id.
      RequestParams rp = new RequestParams();
      rp.put("apiKey", Util.getAppKey());
      rp.put("suitcode", suitCode);
      rp.put("reportid", reportId);
      rp.put("yyflag", choice);
      rp.put("appraisalflag", flag);
      rp.put("exprice", price);
      rp.put("note", note);
      rp.put("uid", info.getUserId());

      Network.postRequest(rp, Network.RequestID.add_feedback,
          new Network.DataCallback() {
            // A null result or status counts as failure. Only status "success" finishes the
            // screen, and any other status shows the server's dataInfo text. submitting is cleared
            // on every path except success.
            @Override public void onData(Object data) {
              ResultInfo ri = (ResultInfo) data;
              loadingDialog.dismissProgress();
              if (null == ri || null == ri.getStatus()) {
                ToastUtil.show("提交失败，请稍后再试");
              } else {
                if ("success".equals(ri.getStatus())) {
                  finish();
                  return;
                } else {
                  ToastUtil.show(ri.getDataInfo());
                }
              }
              submitting = false;
            }
          });
    } catch (Exception e) {
      // If building or sending the request throws, submitting is cleared so the user can try
      // again.
      e.printStackTrace();
      submitting = false;
    }
  }
}
