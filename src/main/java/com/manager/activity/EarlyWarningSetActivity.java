/*
 * Lets the user keep one price alert for a property on a remote service, either for sale or for
 * rent. onCreate reads the property from the intent, derives a base price and fetches any stored
 * alert. applyEvaldemand then mirrors that record onto four switches and the range labels. Turning
 * a switch on first deletes the stored record through postDemand with op "del"; the insert of the
 * new record is triggered only by the delete reply, or by a direct handler message when nothing is
 * stored, so records are replaced rather than stacked. The range wheel sends an "up" request with
 * the chosen low and high prices, and shared fields such as demandType, pendingSubmit and
 * suppressListener carry state between these asynchronous steps.
 */
package com.manager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.entity.EstateInfo;
import com.lib.entity.EvaldemandResult;
import com.lib.net.Network;
import com.lib.hardware.DialogHelper;
import com.lib.util.SignUtil;
import com.lib.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警设置
 */
public class EarlyWarningSetActivity extends BasicActivity implements SwitchButton.OnCheckedChangeListener {
    private static final String TAG = "EarlyWarningSetActivity";

    @BindView(R.id.tx_sell)
    TextView mTx_Sell;
    @BindView(R.id.tx_rent)
    TextView mTx_Rent;
    @BindView(R.id.toggle_sell_prediction)
    SwitchButton toggle_sell_prediction;
    @BindView(R.id.toggle_sell_change)
    SwitchButton toggle_sell_change;
    @BindView(R.id.toggle_rent_prediction)
    SwitchButton toggle_rent_prediction;
    @BindView(R.id.toggle_rent_change)
    SwitchButton toggle_rent_change;
    @BindView(R.id.ll_sell_parent)
    LinearLayout ll_sell_parent;
    @BindView(R.id.ll_rent_parent)
    LinearLayout ll_rent_parent;
    /**
     * Shows the sell alert range as a formatted low-high price plus the per-area unit; it sits in
     * rl_sell_fanwei, which is made visible only for a stored sell change alert.
     */
    @BindView(R.id.tx_range_1)
    TextView tx_range_1;
    /**
     * Rent counterpart of tx_range_1, shown inside rl_rent_fanwei with the monthly unit.
     */
    @BindView(R.id.tx_range_2)
    TextView tx_range_2;
    @BindView(R.id.rl_sell_fanwei)
    RelativeLayout rl_sell_fanwei;
    @BindView(R.id.rl_rent_fanwei)
    RelativeLayout rl_rent_fanwei;
    @BindView(R.id.div_sell_fanwei)
    View div_sell_fanwei;
    @BindView(R.id.div_rent_fanwei)
    View div_rent_fanwei;
    /**
     * Live labels above the two wheels: the low bound text follows wheel_range1 and the high bound
     * follows wheel_range2 as each selection changes.
     */
    @BindView(R.id.tx_wheel_range_1)
    TextView tx_wheel_range_1;
    @BindView(R.id.tx_wheel_range_2)
    TextView tx_wheel_range_2;
    /**
     * Overlay holding both wheels; showWheel makes it visible, while hideWheel, blankClick, mode
     * switches and applyEvaldemand hide it.
     */
    @BindView(R.id.rl_wheel_parent)
    RelativeLayout rl_wheel_parent;
    /**
     * Holds 50 prices from 1% to 50% below basePrice, built by buildDownList; a selected index
     * maps back to its price through calcPrice(false, index, basePrice).
     */
    @BindView(R.id.wheel_range1)
    WheelPicker wheel_range1;
    /**
     * Mirror of wheel_range1 with prices from 1% to 50% above basePrice, mapped back through
     * calcPrice(true, index, basePrice).
     */
    @BindView(R.id.wheel_range2)
    WheelPicker wheel_range2;

    /**
     * Sell and rent open the same wheel. What differs is basePrice, which onClick swaps when the
     * mode tab changes, so the lists are rebuilt from the current mode's price on each open.
     */
    @OnClick
    void showSellRange() {
        Log.d(TAG, "showSellRange");
        showWheel();
    }

    @OnClick
    void showRentRange() {
        Log.d(TAG, "showRentRange");
        showWheel();
    }

    @OnClick
    void backClick() {
        finish();
    }

    /**
     * Confirms the wheel choice: it turns both selected positions into prices, updates the current
     * mode's range label and sends the range as an update. Because calcPrice repeats the formula
     * used to build the lists, the sent price equals the number shown on the selected row; with
     * basePrice 10000 and positions 4 and 9, the range becomes 9500-11000.
     */
    @OnClick
    void hideWheel() {
        rl_wheel_parent.setVisibility(View.INVISIBLE);
        int index_1 = wheel_range1.getCurrentItemPosition();
        int index_2 = wheel_range2.getCurrentItemPosition();
        int option_1 = calcPrice(false, index_1, basePrice);
        int option_2 = calcPrice(true, index_2, basePrice);

        String price1 = Util.formatPrice(option_1);
        String price2 = Util.formatPrice(option_2);

        // Only the current mode's label changes; the other mode's range text is left as it was.
        if (isSellMode) {
            tx_range_1.setText(price1 + "-" + price2 + unitLabel(true));
        } else {
            tx_range_2.setText(price1 + "-" + price2 + unitLabel(false));
        }

        // The range is sent with op "up" under the stored record's uuid, or under the latest
        // timestamp signature while no record is held.
        String queryStr = option_1 + "-" + option_2;
        String pushPara = buildRangeJson(queryStr);
        loadingDialog.showProgress();
        updateRange(pushPara);
    }

    /**
     * Tapping outside the wheels closes them without sending anything, so the previous range stays
     * on the server.
     */
    @OnClick
    void blankClick() {
        rl_wheel_parent.setVisibility(View.INVISIBLE);
    }

    @OnClick
    void btmClick() {
    }


    // 游标
    SwitchButton currentSwitch = null;

    // 服务器评估过
    private boolean evaluated = true;
    // 待提交by本机
    private boolean pendingSubmit = false;
    // 时间戳签名
    private String timestampSign = "";

    // 房源参数
    private String suitCode = "";
    private String cityCode = "";
    // 参数：租售  购买=1 出租=2
    private boolean isSellMode = true;
    private String userId = "";
    /**
     * Base for all wheel prices. In sell mode it is the sale price divided by building area and
     * rounded; in rent mode it is the parsed rent price as a whole number, or 0 if parsing fails.
     */
    private int basePrice = 0;// 单位面积价格

    /**
     * Property passed in the intent under "estateInfo". Its sale and rent ids decide whether
     * switches may be turned on, and its codes identify the property in every request.
     */
    private EstateInfo estateInfo = null;

    /**
     * Progress dialog shown before each request and dismissed at the start of each reply callback.
     */
    private DialogHelper loadingDialog = null;

    // 服务器返回的估值
    private EvaldemandResult evaldemandResult = null;

    // 抑制switch事件
    private boolean suppressListener = true;

    /**
     * Requires a serializable EstateInfo extra, since its fields are read straight away.
     * ButterKnife binding must come before the listener and effect setup, because those steps
     * touch the bound switches and wheels.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earlywarning_set_m);
        loadingDialog = new DialogHelper(this);

        ButterKnife.bind(this);

        // Sell mode is active at start, so the initial base price divides the sale price by the
        // building area; for example, "3000000" over 100.0 gives 30000.
        estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");
        // 单位卖价
        basePrice = roundDivide(estateInfo.getSaleprice(), estateInfo.getTerm().getBldgarea());

        userId = UserManager.getInstance(this).getUserInfo().getUserId();
        suitCode = estateInfo.getSuitcode();
        cityCode = estateInfo.getCitycode();

        // Both mode tabs are handled by onClick in this class, which swaps panel visibility, base
        // price and tab styling.
        mTx_Rent.setOnClickListener(this);
        mTx_Sell.setOnClickListener(this);

        // 禁止开关动画效果
        toggle_sell_prediction.setEnableEffect(false);
        toggle_sell_change.setEnableEffect(false);
        toggle_rent_prediction.setEnableEffect(false);
        toggle_rent_change.setEnableEffect(false);
        // 设置状态改变监听
        toggle_sell_prediction.setOnCheckedChangeListener(this);
        toggle_sell_change.setOnCheckedChangeListener(this);
        toggle_rent_prediction.setOnCheckedChangeListener(this);
        toggle_rent_change.setOnCheckedChangeListener(this);

        // Only the selection callback matters. It rewrites the low label with the price at the
        // selected index, using the same formula as the wheel list, so the label matches the row.
        wheel_range1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                String price = String.valueOf(calcPrice(false, i, basePrice));

                tx_wheel_range_1.setText("低于" + price + unitLabel(isSellMode));
            }
        });

        wheel_range2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                String price = String.valueOf(calcPrice(true, i, basePrice));

                tx_wheel_range_2.setText("高于" + price + unitLabel(isSellMode));
            }
        });

        // The dialog stays up until the fetch reply arrives. Until then the switches send nothing,
        // because suppressListener starts true and only applyEvaldemand clears it.
        loadingDialog.showProgress();
        // An empty uuid is left out of the request, so the lookup goes by property code, city and
        // user.
        fetchDemand("", suitCode, cityCode, userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置预警页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置预警页");
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the activity's main-thread looper, so each message runs the insert step on a
     * later pass of the UI loop. Any message starts a new record: a fresh timestamp signature
     * becomes its uuid, and demandType chooses between a value prediction insert and a change
     * alert with a default range.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Regenerated for each insert, so each new record gets its own uuid; updateRange
            // reuses it as a fallback while no record is held.
            timestampSign = createTimestampSign();

            loadingDialog.showProgress();
            if (demandType == 1) {// insert
                insertDemand();
            } else {
                // Index 0 gives the narrowest band, 1% each way; for example, basePrice 10000
                // yields 9900-10100.
                int price1 = calcPrice(false, 0, basePrice);
                int price2 = calcPrice(true, 0, basePrice);

                submitRange("" + price1, "" + price2);
            }
        }
    };

    /**
     * Switches between the sell and rent panels; a tap on the tab that is already active returns
     * early, so nothing is recomputed. Only the local view and basePrice change here: no request
     * is sent and the switches keep their states.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tx_sell) {
            if (isSellMode) return;
            isSellMode = true;

            // Sell mode removes the wheel overlay from layout, while rent mode only hides it.
            // Either way, an open wheel built from the old base price is closed.
            rl_wheel_parent.setVisibility(View.GONE);
            ll_sell_parent.setVisibility(View.VISIBLE);
            ll_rent_parent.setVisibility(View.INVISIBLE);

            // 单位卖价
            basePrice = roundDivide(estateInfo.getSaleprice(), estateInfo.getTerm().getBldgarea());
            mTx_Sell.setBackgroundResource(R.drawable.selector_top_bg_left_selected);
            mTx_Sell.setTextColor(ContextCompat.getColor(this, R.color.top_bar_color));
            mTx_Rent.setBackgroundResource(R.drawable.selector_top_bg_right_normal);
            mTx_Rent.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (id == R.id.tx_rent) {
            if (!isSellMode) return;
            isSellMode = false;

            rl_wheel_parent.setVisibility(View.INVISIBLE);
            ll_sell_parent.setVisibility(View.GONE);
            ll_rent_parent.setVisibility(View.VISIBLE);


            // The rent price is a string; parsing it as a float and truncating keeps the whole
            // part, so "3500.8" becomes 3500. Any parse failure, including a null value, sets
            // basePrice to 0, which makes every wheel price 0.
            try {
                // 单位租价
                basePrice = (int) Float.parseFloat(estateInfo.getRentprice());
            } catch (Exception e) {
                e.printStackTrace();
                basePrice = 0;
            }

            mTx_Sell.setBackgroundResource(R.drawable.selector_top_bg_left_normal);
            mTx_Sell.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTx_Rent.setBackgroundResource(R.drawable.selector_top_bg_right_selected);
            mTx_Rent.setTextColor(ContextCompat.getColor(this, R.color.top_bar_color));
        }
    }

    /**
     * Mirrors the stored record onto the four switches. Type 1 turns on one prediction switch;
     * type 2 turns on one change switch plus its range row and wheel labels. Flag 1 picks sell and
     * any other flag picks rent, and the chosen switch becomes currentSwitch, which removeDemand
     * later clears. When no record is held and evaluated is still true, the switches keep their
     * states; when evaluated is false, all are turned off.
     */
    private void applyEvaldemand(boolean isSellMode) {
        rl_wheel_parent.setVisibility(View.GONE);

        // Raised around the setChecked calls so onCheckedChanged does not answer them with
        // requests; it is cleared at the end on every path.
        suppressListener = true;
        if (evaluated) {// 评估过
            if (evaldemandResult != null) {
                // Flag 1 means a sale record, matching the "flag":"1" that buildFlagJson sends in
                // sell mode.
                boolean flag = evaldemandResult.getFlag() == 1;
                int type = evaldemandResult.getType();

                String priceRangeStr = null;
                String totalRangeStr = null;
                // 1值预测  2异动
                if (type == 1) {// 值预测
                    if (flag) {// sell-sale
                        toggle_sell_prediction.setChecked(true);
                        currentSwitch = toggle_sell_prediction;

                        toggle_sell_change.setChecked(false);
                        toggle_rent_prediction.setChecked(false);
                        toggle_rent_change.setChecked(false);
                    } else {// rent-rent
                        toggle_sell_prediction.setChecked(false);
                        toggle_sell_change.setChecked(false);

                        toggle_rent_prediction.setChecked(true);
                        currentSwitch = toggle_rent_prediction;

                        toggle_rent_change.setChecked(false);
                    }
                } else if (type == 2) {// 异动预警
                    if (flag) {// sell-sale

                        toggle_sell_prediction.setChecked(false);
                        toggle_sell_change.setChecked(true);
                        currentSwitch = toggle_sell_change;

                        toggle_rent_prediction.setChecked(false);
                        toggle_rent_change.setChecked(false);

                        rl_sell_fanwei.setVisibility(View.VISIBLE);

                        priceRangeStr = evaldemandResult.getPriceRange();

                        // The stored range has the form low-high, for example "9500-11000"; a
                        // value that does not split into exactly two parts leaves the label
                        // unchanged.
                        String[] ret = priceRangeStr.split("-");
                        if (ret.length == 2) {
                            String price1 = Util.formatPriceText(ret[0]);
                            String price2 = Util.formatPriceText(ret[1]);

                            tx_range_1.setText(price1 + "-" + price2 + unitLabel(true));
                        }

                    } else {// rent-rent
                        toggle_sell_prediction.setChecked(false);
                        toggle_sell_change.setChecked(false);

                        toggle_rent_prediction.setChecked(false);
                        toggle_rent_change.setChecked(true);
                        currentSwitch = toggle_rent_change;

                        rl_rent_fanwei.setVisibility(View.VISIBLE);

                        totalRangeStr = evaldemandResult.getTotalRange();

                        String[] ret = totalRangeStr.split("-");
                        if (ret.length == 2) {
                            String price1 = Util.formatPriceText(ret[0]);
                            String price2 = Util.formatPriceText(ret[1]);

                            tx_range_2.setText(price1 + "-" + price2 + unitLabel(false));
                        }

                    }

                    // The wheel labels take the raw numbers from the same stored range, without
                    // the formatting applied to the row label above.
                    String[] ret = flag ? priceRangeStr.split("-") : totalRangeStr.split("-");
                    if (ret != null && ret.length == 2) {
                        tx_wheel_range_1.setText("低于" + ret[0] + unitLabel(flag));
                        tx_wheel_range_2.setText("高于" + ret[1] + unitLabel(flag));

                    }
                }
            }

        } else {
            // evaluated is false when the fetch found no record, or when a delete finished while
            // an insert was still pending.
            resetToggles();
        }

        // OnCheckedChangeListener
        suppressListener = false;
    }

    /**
     * 关闭所有开关
     */
    private void resetToggles() {
        toggle_sell_prediction.setChecked(false);
        toggle_sell_change.setChecked(false);
        toggle_rent_prediction.setChecked(false);
        toggle_rent_change.setChecked(false);

        rl_sell_fanwei.setVisibility(View.GONE);
        rl_rent_fanwei.setVisibility(View.GONE);
    }

    /**
     * Rebuilds both lists from the current basePrice each time the overlay opens, so a mode switch
     * shows up on the next open.
     */
    private void showWheel() {
        rl_wheel_parent.setVisibility(View.VISIBLE);

        wheel_range1.setData(buildDownList(basePrice));
        wheel_range2.setData(buildUpList(basePrice));
    }

    /**
     * Returns 50 labels for +1% through +50% of price, each rounded; for example, price 10000
     * gives "10100(+1%)" first and "15000(+50%)" last.
     */
    private List<String> buildUpList(int price) {
        ArrayList<String> list = new ArrayList<>();
        double pct = 0.0f;

        for (int i = 0; i < 50; ++i) {
            // The step is computed in double arithmetic before rounding, so entry i matches
            // calcPrice(true, i, price).
            pct = price * 0.01 * (i + 1);
            int val = (int) Math.round(price + pct);
            list.add(String.valueOf((val)) + "(+" + (i + 1) + "%" + ")");
        }
        return list;
    }

    /**
     * Same as buildUpList, but it subtracts: 10000 gives "9900(-1%)" down to "5000(-50%)".
     */
    private List<String> buildDownList(int price) {
        ArrayList<String> list = new ArrayList<>();
        double pct = 0.0f;
        for (int i = 0; i < 50; ++i) {
            pct = price * 0.01 * (i + 1);
            int val = (int) Math.round(price - pct);
            list.add(String.valueOf((val)) + "(-" + (i + 1) + "%" + ")");
        }
        return list;
    }

    /**
     * Kind of record the handler inserts next: 1 for a value prediction, 2 for a change alert. It
     * is set in onCheckedChanged just before removeDemand.
     */
    private int demandType;

    /**
     * Value prediction insert: uuid is the fresh timestamp signature, query carries the sell or
     * rent flag, and push_para holds only {"type":"1"}.
     */
    private void insertDemand() {
        postDemand(timestampSign, suitCode, cityCode, buildFlagJson(), buildTypeJson(1), "ins", userId);
    }

    /**
     * First step of every switch change. With a stored record, it unchecks the switch bound to
     * that record, hides its range row and sends a delete; the delete reply then handles any
     * pending insert. With no record but a pending insert, the insert is queued at once. With
     * neither, nothing is sent.
     */
    private void removeDemand() {
        if (evaldemandResult != null) {// 有服务器记录删除

            loadingDialog.showProgress();

            // remove当前
            if (currentSwitch != null) {
                // The guard keeps this programmatic uncheck from re-entering onCheckedChanged and
                // issuing a second delete.
                suppressListener = true;
                currentSwitch.setChecked(false);
                suppressListener = false;

                if (currentSwitch == toggle_sell_change) {
                    rl_sell_fanwei.setVisibility(View.GONE);
                } else if (currentSwitch == toggle_rent_change) {
                    rl_rent_fanwei.setVisibility(View.GONE);
                }
            }

            // push_para is empty for a delete; the record is addressed by its uuid.
            postDemand(evaldemandResult.getUuid(), suitCode, cityCode, buildFlagJson(), "", "del", userId);
        } else if (pendingSubmit) {// 待提交
            // pendingSubmit is cleared right after queuing, so the insert fires once per
            // switch-on.
            handler.sendEmptyMessage(0);
            pendingSubmit = false;
        }
    }

    /**
     * Inserts a change alert with the given bounds under the current timestampSign. In sell mode,
     * push_para becomes {"type":"2","pricerange":"9900-10100"}; in rent mode, the range goes under
     * totalrange.
     */
    private void submitRange(String price1, String price2) {
        String pushPara = buildRangeJson(price1 + "-" + price2);
        postDemand(timestampSign, suitCode, cityCode, buildFlagJson(), pushPara, "ins", userId);
    }

    /**
     * Sends op "up" with the range JSON from hideWheel; the reply handler re-reads that same JSON
     * and redraws the switches.
     */
    private void updateRange(String pushPara) {
        String uuid = evaldemandResult != null ? evaldemandResult.getUuid() : timestampSign;
        postDemand(uuid, suitCode, cityCode, buildFlagJson(), pushPara, "up", userId);
    }

    /**
     * Shared sender for insert, update and delete. The reply is a string "code=message"; code "1"
     * means success, and the message is shown as a toast either way. On success, the local record
     * is rebuilt from the request's own query and push_para rather than from the reply, and then
     * applyEvaldemand redraws the switches.
     */
    private void postDemand(
            final String uuid, final String suitCode, final String cityCode,
            final String queryStr, final String pushPara, final String op, String userID) {

        RequestParams params = new RequestParams();
        params.put("key", Util.getAppKey());
        params.put("uuid", uuid);
        params.put("suitcode", suitCode);
        params.put("city", cityCode);
        params.put("query", queryStr);
        params.put("push_para", pushPara);
        params.put("op", op);
        params.put("uid", userID);
        params.put("source", Constants.csfcTag);
        params.put("psource", 3);

        Network.sendRequestParsed(params, Network.RequestID.evaldemand_php, new Network.DataCallback() {
            @Override
            public void onData(Object data) {
                // Dismissed before parsing, so the dialog closes even when the reply is malformed.
                loadingDialog.dismissProgress();
                try {
                    String str = (String) data;

                    Log.d(TAG, str);
                    if (str != null) {
                        // A message that itself contains "=" splits into more than two parts, and
                        // the whole reply is then ignored without a toast.
                        String[] strings = str.trim().split("=");
                        if (strings != null && strings.length == 2) {
                            if ("1".equalsIgnoreCase(strings[0])) {// 成功
                                ToastUtil.show("" + strings[1]);

                                // A delete clears the local record. If a switch-on is waiting, the
                                // insert is queued and evaluated is set false; otherwise
                                // applyEvaldemand runs with no record held.
                                if (op.equals("del")) {// 删除
                                    evaldemandResult = null;
                                    if (pendingSubmit) {
                                        handler.sendEmptyMessage(0);
                                        pendingSubmit = false;

                                        evaluated = false;
                                    } else {// 回复默认

                                        applyEvaldemand(isSellMode);
                                    }
                                } else if (op.equals("ins")) {// insert
                                    // 服务器保存成功
                                    evaldemandResult = new EvaldemandResult();
                                    // The uuid kept is the one this insert was sent under, which
                                    // is the timestamp signature from the handler.
                                    evaldemandResult.setUuid(uuid);
                                    evaldemandResult.setSuitcode(suitCode);

                                    String priceRangeStr = null;
                                    String totalRangeStr = null;
                                    int typeInt = 0;

                                    evaluated = true;

                                    try {
                                        // The flag was sent as the string "1" or "2"; getInt
                                        // accepts numeric strings, so it is stored as 1 or 2.
                                        JSONObject jsonObj = new JSONObject(queryStr);
                                        if (jsonObj.has("flag")) {// sale or rent

                                            int flag = jsonObj.getInt("flag");
                                            evaldemandResult.setFlag(flag);// 1===sale 2===rent
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // insertDemand and submitRange both pass a type JSON as
                                    // push_para, and that payload is what lets this branch fill in
                                    // and redraw the new record.
                                    if (!TextUtils.isEmpty(pushPara)) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(pushPara);
                                            if (jsonObj.has("type")) {// type
                                                try {
                                                    // type is sent as a string, hence the string read
                                                    // and the explicit parse; a bad value leaves type 0,
                                                    // which applyEvaldemand treats as neither kind.
                                                    typeInt = Integer.parseInt(jsonObj.getString("type"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (jsonObj.has("pricerange")) {
                                                priceRangeStr = jsonObj.getString("pricerange");
                                            }
                                            if (jsonObj.has("totalrange")) {
                                                totalRangeStr = jsonObj.getString("totalrange");
                                            }

                                            evaldemandResult.setType(typeInt);
                                            evaldemandResult.setPriceRange(priceRangeStr);
                                            evaldemandResult.setTotalRange(totalRangeStr);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        applyEvaldemand(isSellMode);
                                    }
                                } else if (op.equals("up")) {// update

                                    // An update re-reads the range JSON it sent, stores the type
                                    // and ranges in the held record if there is one, and redraws.
                                    evaluated = true;
                                    if (!TextUtils.isEmpty(pushPara)) {
                                        String priceRangeStr = null;
                                        String totalRangeStr = null;
                                        int typeInt = 0;
                                        try {
                                            JSONObject jsonObj = new JSONObject(pushPara);
                                            if (jsonObj.has("type")) {// type
                                                typeInt = jsonObj.getInt("type");
                                            }
                                            if (jsonObj.has("pricerange")) {
                                                priceRangeStr = jsonObj.getString("pricerange");
                                            }
                                            if (jsonObj.has("totalrange")) {
                                                totalRangeStr = jsonObj.getString("totalrange");
                                            }

                                            if (evaldemandResult != null) {
                                                evaldemandResult.setType(typeInt);
                                                evaldemandResult.setPriceRange(priceRangeStr);
                                                evaldemandResult.setTotalRange(totalRangeStr);
                                            }

                                            applyEvaldemand(isSellMode);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {// 失败
                                ToastUtil.show("" + strings[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the stored alert for this property and user. A result whose query, ptype and push_para
     * are all empty counts as no record and turns every switch off; a null result leaves the view
     * untouched, so the switches stay suppressed.
     */
    private void fetchDemand(String uuid, String suitCode, String cityCode, String userID) {
        RequestParams params = new RequestParams();
        params.add("key", Util.getAppKey());
        if (!TextUtils.isEmpty(uuid)) {
            params.add("uuid", uuid);
        }
        params.put("suitcode", suitCode);
        params.put("city", cityCode);
        params.put("source", Constants.csfcTag);
        params.put("uid", userID);
        Network.sendRequestParsed(params, Network.RequestID.getevaldemand, new Network.DataCallback() {
            @Override
            public void onData(Object data) {
                loadingDialog.dismissProgress();

                // The parsing network layer returns an EvaldemandResult for this request id.
                EvaldemandResult result = (EvaldemandResult) data;

                if (result != null) {
                    String query = result.getQuery();
                    String ptype = result.getPtype();
                    String pushPara = result.getPush_para();

                    if (TextUtils.isEmpty(query) && TextUtils.isEmpty(ptype)
                            && TextUtils.isEmpty(pushPara)) {

                        evaluated = false;

                        evaldemandResult = null;
                    } else {
                        evaldemandResult = result;
                    }
                    applyEvaldemand(isSellMode);
                }
            }
        });
    }

    /**
     * Builds the query JSON: {"flag":"1"} in sell mode and {"flag":"2"} in rent mode, with the
     * value as a string. It returns null only if building the JSON throws.
     */
    private String buildFlagJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // "flag":1,表示出售  "flag":2 表示出租
            if (isSellMode) {
                object.put("flag", "1");
            } else {
                object.put("flag", "2");
            }

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the alert type as a string value; for example, 1 becomes {"type":"1"}.
     */
    private String buildTypeJson(int type) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("type", "" + type);

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Change alert payload: type is always "2", and the range goes under pricerange in sell mode
     * or totalrange in rent mode.
     */
    private String buildRangeJson(String ranage) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("type", "2");
            if (isSellMode) {
                object.put("pricerange", ranage);
            } else {
                object.put("totalrange", ranage);
            }

            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Price at a wheel index: index i means (i+1)% of basePrice, added when dir is true and
     * subtracted when false, then rounded. For example, basePrice 10000, index 4 and dir false
     * give 10000 - 500 = 9500.
     */
    private int calcPrice(boolean dir, int index, int basePrice) {
        double p = basePrice * 0.01 * (index + 1);
        if (dir) {
            return (int) Math.round(basePrice + p);
        } else {
            return (int) Math.round(basePrice - p);
        }
    }

    /**
     * 创建时间戳签名
     */
    public String createTimestampSign() {
        // Signs the current Unix time in whole seconds, so two calls within the same second sign
        // the same input string.
        return SignUtil.sign(String.valueOf(System.currentTimeMillis() / 1000L));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued insert message so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each switch change starts with removeDemand. Turning a switch on also records the wanted
     * type and marks an insert as pending, so the new record is created only after the old one is
     * gone. Sell switches need a sale assessment id and rent switches need a rent assessment id.
     */
    @Override
    public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
        // 判断评估过没
        int id = view.getId();
        if (id == R.id.toggle_sell_change || id == R.id.toggle_sell_prediction) {
            if (TextUtils.isEmpty(estateInfo.getSaleid())) {
                ToastUtil.show("请先进行评估");
                // The uncheck is posted rather than done inline, so it runs after the switch
                // finishes its current state change.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setChecked(false);
                    }
                });
                return;
            }
        } else {
            if (TextUtils.isEmpty(estateInfo.getRentid())) {
                ToastUtil.show("请先进行评估");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setChecked(false);
                    }
                });
                return;
            }
        }

        // suppressListener starts true and is set true while applyEvaldemand or removeDemand sets
        // switches, so programmatic setChecked calls send no requests. It only turns false once a fetch result
        // or a successful reply has been applied. The assessment checks above run before this
        // test, so they also apply to programmatic changes.
        if (suppressListener) return;
        // Change switches map to type 2 and prediction switches to type 1; the earlier assignment
        // is overwritten either way.
        if (isChecked) {

            demandType = 1;

            if (id == toggle_rent_change.getId() || id == toggle_sell_change.getId()) {// 异动
                demandType = 2;
            } else {// value predection
                demandType = 1;
            }

            // 移除先
            pendingSubmit = true;
            removeDemand();
        } else {
            removeDemand();
        }
    }

    // 卖价四舍五入
    int roundDivide(String price, double s) {
        // Divides the sale price string by the area and rounds to the nearest whole number; a
        // price that fails to parse gives 0.
        int val = 0;
        try {
            double p = Double.parseDouble(price);
            val = (int) Math.round(p / s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Unit suffix: per square metre for sale prices, per month for rent.
     */
    private String unitLabel(boolean isSale) {
        return isSale ? "元/m²" : "元/月";
    }
}
