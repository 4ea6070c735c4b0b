/*
 * Lets the signed-in user share an invite link carrying their user id through Weibo, WeChat or the
 * clipboard, and lists the registrations recorded for that user. onCreate builds the share strings
 * from the account's user id, registers with the Weibo SDK, prepares the list footer and adapter,
 * and hooks pull-to-refresh. initView wires the invite button, starts the first fetch and creates
 * the WeChat API. Each fetch replaces the shared regs list through updateView, and
 * RecordListAdapter reads regs directly. Tapping the invite button opens a grid popup whose item
 * position picks the share channel.
 */
package com.belvetra.housekeeper.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.entity.Reg;
import com.lib.entity.RegListInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.PopGridView;
import com.lib.R;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing IWeiboHandler.Response lets handleWeiboResponse, called from onCreate and
 * onNewIntent, deliver Weibo share results to onResponse.
 */
public class TuiJianActivity extends BasicActivity implements IWeiboHandler.Response {

    // 显示邀请记录的ListView
    private ListView lv_quick;

    // ListView的adapter
    private RecordListAdapter recordAdapter;
    private PopGridView popGridView;
    private Button btn_yaoqing;

    /**
     * ItemsText and ItemsImage are parallel arrays: index i of each becomes grid item i, and that
     * position is what the switch in shareClickListener matches, so adding or reordering an item
     * means changing both arrays and the switch.
     */
    private static String[] ItemsText = new String[]{
            "微博",
            "微信好友",
            "微信朋友圈",
            "复制链接"};

    private static Integer[] ItemsImage = new Integer[]{
            R.drawable.share_wb,
            R.drawable.share_wx,
            R.drawable.share_pyq,
            com.manager.R.drawable.copy};
    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * These starting values are overwritten or extended in onCreate: regUrl becomes the full Weibo
     * text with the user id, and regUrl2 gets the user id appended so it stays a bare link.
     */
    private String regUrl = "http://m.invite.example/user/invitereg.html?inviter=";
    private String regUrl2 = "http://m.invite.example/user/invitereg.html?inviter=";
    private String regUrl3 = "http://m.invite.example/user/invitereg.html?inviter=";

    private RelativeLayout rl_all;

    private IWXAPI api;
    private ArrayList<Reg> regs;

    private int pagesize = 20;
    /**
     * Fixed step for pagesize: doRefresh resets pagesize to 20 and each loadMore adds 20, giving
     * 20, 40, 60.
     */
    private final int realpagesize = 20;
    private int pagecount = 1;
    private int page = 1;
    private View mFooterView = null;
    private Button mMoreBtnView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(cn.ixrelia.creprice.R.layout.activity_tuijian);
            super.onCreate(savedInstanceState);


            // The user id is appended to every link so that a registration through it can be tied
            // to this user.
            regUrl = "#房地产自动估价与调查系统#邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。 http://m.invite.example/user/invitereg.html?inviter=" + AccountManager.getInstance(this).getUserInfo().getUserId();
            regUrl2 += AccountManager.getInstance(this).getUserInfo().getUserId();
            regUrl3 = "邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。 http://m.invite.example/user/invitereg.html?inviter=" + AccountManager.getInstance(this).getUserInfo().getUserId();

            // 创建微博分享接口实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            // 注册第三方应用到微博客户端中
            mWeiboShareAPI.registerApp();

            // Only a recreated activity handles the Weibo result here; results for a running
            // instance arrive through onNewIntent.
            if (savedInstanceState != null) {
                // 处理微博客户端返回的分享结果
                mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            }

            //设置footer

            mFooterView = LayoutInflater.from(this).inflate(cn.ixrelia.creprice.R.layout.loading_list_view_footer_m, null);
            // The footer's button drives loadMore.
            mMoreBtnView = (Button) mFooterView.findViewById(cn.ixrelia.creprice.R.id.loading_list_footer_id_more_btn);
            if (mMoreBtnView != null) {
                mMoreBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }

            regs = new ArrayList<Reg>();

            lv_quick = (ListView) findViewById(cn.ixrelia.creprice.R.id.lv_quick);
            recordAdapter = new RecordListAdapter(TuiJianActivity.this);
            lv_quick.setAdapter(recordAdapter);

            // Stays hidden until showLoadingMore(false) makes it visible.
            mMoreBtnView.setVisibility(View.GONE);

            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Always asks for page 1 with a page size of 200 for the current user. In the callback a
     * non-null result replaces the list and a null one removes the footer; the refresh spinner is
     * stopped in both cases.
     */
    void getInvitereg() {
        RequestParams params = new RequestParams();

        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        params.put("page", 1);
        params.put("pagesize", 200);

        Network.getData(params, Network.RequestID.getinvitereg, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                RegListInfo recordListInfo = (RegListInfo) obj;
                if (recordListInfo != null)
                    updateView(recordListInfo);
                else
                    lv_quick.removeFooterView(mFooterView);

                srl_center.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces rather than appends, so a refresh or load-more shows only the latest response; the
     * adapter reads regs directly, so notifyDataSetChanged is enough to redraw.
     */
    void updateView(RegListInfo recordListInfo) {
        regs.clear();
        regs.addAll(recordListInfo.getRegs());
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * With no network it only shows a toast and stops the spinner; otherwise it grows pagesize and
     * fetches again.
     */
    private void loadMore() {
        try {

            // 若是没有联网，则提示
            if (!Util.checkNetwork(TuiJianActivity.this)) {
                ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                srl_center.setRefreshing(false);
            } else {
                showLoadingMore(true);
                pagesize += realpagesize;
                getInvitereg();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Spinner and More button are toggled inversely; INVISIBLE keeps the footer's space while
     * loading.
     */
    private void showLoadingMore(boolean isShow) {
        if (isShow) {
            srl_center.setRefreshing(true);
            mMoreBtnView.setVisibility(View.INVISIBLE);
        } else {
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Resets the paging counters before fetching; without a network it shows a toast and stops the
     * spinner.
     */
    void doRefresh() {
        if (!Util.checkNetwork(TuiJianActivity.this)) {
            ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
            srl_center.setRefreshing(false);
        } else {
            srl_center.setRefreshing(true);
            pagesize = realpagesize;
            page = 1;
            pagecount = 1;
            getInvitereg();
        }
    }

    @Override
    public void initView() {
        try {
            btn_yaoqing = (Button) findViewById(cn.ixrelia.creprice.R.id.btn_yaoqing);
            btn_yaoqing.setOnClickListener(this);

            rl_all = (RelativeLayout) findViewById(cn.ixrelia.creprice.R.id.rl_all);

            // The first fetch of the invite records happens here.
            getInvitereg();

            // doWeiXinShare uses this instance, so it has to exist before any WeChat share item
            // can be picked.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }


    /**
     * 发送只含文字的微博分享。
     */
    private void sendSingleMessage() {

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * 发送含文字和图片的微博分享。
     */
    private void sendMultiMessage() {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();


        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The bitmap is decoded again from resources on every call.
        Bitmap bpm = BitmapFactory.decodeResource(this.getResources(), com.manager.R.drawable.icon_share_fjgj);
        imageObject.setImageObject(bpm);
        return imageObject;

    }

    /**
     * 创建微博分享文字对象
     *
     * @return 含邀请文字的文本对象
     */
    private TextObject getTextObj() {


        TextObject textObject = new TextObject();
        textObject.text = regUrl;
        return textObject;
    }

    /**
     * Builds one two-entry map per share item, in array order, so list position i holds
     * ItemsImage[i] and ItemsText[i].
     */
    private static List<HashMap<String, Object>> getGridData() {
        List<HashMap<String, Object>> gridItemList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < ItemsText.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>(2);
            map.put("item_image", ItemsImage[i]);
            map.put("item_text", ItemsText[i]);
            gridItemList.add(map);
        }
        return gridItemList;
    }

    /**
     * Prefixes the current milliseconds with the type, so "webpage" at 123456 gives
     * "webpage123456"; a null type gives just "123456".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        try {
            super.onClick(view);
            switch (view.getId()) {
                case cn.ixrelia.creprice.R.id.ll_back:
                    finish();
                    break;
                case cn.ixrelia.creprice.R.id.btn_yaoqing:
                    // The popup is built once, on the first tap, and reused afterwards.
                    if (popGridView == null) {
                        popGridView = new PopGridView(this, getGridData());
                        // Four matches the number of entries in ItemsText.
                        popGridView.setItemNum(4);
                        popGridView.setOnItemClickListener(shareClickListener);
                    }
                    popGridView.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Position 0 shares to Weibo, 1 to a WeChat chat, 2 to the WeChat timeline, and 3 copies the
     * link.
     */
    private AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!Util.checkNetwork(TuiJianActivity.this)) {
                ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
            } else {
                switch (position) {
                    case 0:
                        doWeiBoShare();
                        break;
                    case 1:
                        doWeiXinShare(false);
                        break;
                    case 2:
                        doWeiXinShare(true);
                        break;
                    case 3:
                        //复制链接到系统剪贴板
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(regUrl2);
                        break;
                }
                // The popup closes after any choice, but stays open when the network check fails.
                if (popGridView != null) {
                    popGridView.dismiss();
                }
            }
        }
    };

    /**
     * isFriend true sends to the WeChat timeline scene and false to a chat session; without WeChat
     * installed it only shows a toast.
     */
    protected void doWeiXinShare(boolean isFriend) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        Util.weixinFlag = 3;
        WXWebpageObject webpage = new WXWebpageObject();
        // WeChat gets the bare link as the page URL; title and description carry the text
        // separately.
        webpage.webpageUrl = regUrl2;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "房地产自动估价与调查系统";
        msg.description = "邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), com.manager.R.drawable.ic_launcher_fjgj);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The activity closes right after the WeChat request, while the Weibo path stays open to
        // receive onResponse.
        finish();
    }

    protected void doWeiBoShare() {
        // 检查微博客户端是否支持 SDK 分享，不支持则提示
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // 较新的客户端支持文字加图片的分享
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            Toast.makeText(TuiJianActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在这里处理微博发出的向第三方应用请求的数据
     *
     * @param baseResp 来自微博客户端的数据
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes other than these three show no toast.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed on directly, since getIntent would still return the intent that
        // started the activity.
        super.onNewIntent(intent);
        // 接收微博客户端返回的数据。
        // 当微博客户端唤起当前应用并返回分享结果时，该方法被调用。
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 显示加载过的记录的适配器
     */
    public class RecordListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        class ViewHolder {
            TextView tv_date;
            TextView tv_friend;
            TextView tv_result;
        }

        private int from;

        public RecordListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return regs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Reg at that index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {

            try {
                // A row view is inflated only when none is recycled; its ViewHolder is stored as
                // the tag so reuse skips the findViewById lookups.
                if (view == null) {
                    view = inflater.inflate(cn.ixrelia.creprice.R.layout.lv_tuijianitem, null);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.tv_date = (TextView) view.findViewById(cn.ixrelia.creprice.R.id.tv_date);
                    viewHolder.tv_friend = (TextView) view.findViewById(cn.ixrelia.creprice.R.id.tv_friend);
                    viewHolder.tv_result = (TextView) view.findViewById(cn.ixrelia.creprice.R.id.tv_result);

                    view.setTag(viewHolder);

                }

                ViewHolder viewHolder = (ViewHolder) view.getTag();

                Reg record = regs.get(index);
                // Concatenating with "" turns the uid into a string whatever type getUid returns.
                viewHolder.tv_friend.setText("" + record.getUid());
                // Only a status of exactly "1" shows the reward as received; any other value shows
                // it as not received.
                if (record.getStatus().equals("1"))
                    viewHolder.tv_result.setText("已获得奖励");
                else
                    viewHolder.tv_result.setText("未获得奖励");
                String gettime = record.getRegtime();
                // Values longer than 11 characters keep only their first 10, so a 19-character
                // timestamp shows as its date part, while an 11-character value is left whole.
                if (!(Util.isEmpty(gettime)) && gettime.length() > 11)
                    gettime = gettime.substring(0, 10);
                viewHolder.tv_date.setText(gettime);

            } catch (Exception ex) {
                ex.printStackTrace();
                LC.e(ex);
            }
            return view;
        }
    }
}
