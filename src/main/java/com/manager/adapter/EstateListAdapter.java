/*
 * Binds EstateInfo records to rows of an estate list, reusing each row's child views through a
 * ViewHolder kept in the row's tag. getView works down one record in order: trade status labels,
 * title, description blocks, sale and rent prices or the unevaluated label, the manage block, and
 * then the ll_yiyi and ll_chuli blocks. Later steps override visibility set by earlier ones. The
 * from flag, isShenPi (each set by one of the two constructors) and the build-wide
 * Constants.app_client choose the labels, colours and which blocks appear. Any exception during
 * binding is caught and logged, and the row is still returned.
 */
package com.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.data.DataType;
import com.lib.entity.EstateInfo;
import com.lib.toolkit.StringToolkit;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.lib.util.Util;
import com.manager.R;
import com.manager.widget.DottedLineView;
import com.manager.widget.MultpleBlockTextView;

import java.util.ArrayList;

/**
 * 物业列表
 * 
 */
public class EstateListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<EstateInfo> estateinfolist;
	/**
	 * This flag is true only when the shenPi constructor is given true. It forces the manage block
	 * on, and makes the block read applycycle instead of mgtcycle.
	 */
	private boolean isShenPi = false;

	/**
	 * Only the first constructor sets this, so the shenPi constructor leaves it at 0. The value 2
	 * hides the trade block and adds the title asterisk.
	 */
	private int from;
	public static final int FROM_QUICK_HIS_ACTIVITY = 2;

	public EstateListAdapter(Context ctx, ArrayList<EstateInfo> list, int fromflg) {
		context = ctx;
		// The adapter keeps the caller's list itself, so clearList empties that same list.
		this.estateinfolist = list;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		from = fromflg;
	}

	public EstateListAdapter(Context ctx, ArrayList<EstateInfo> list, boolean shenPi) {
	    context = ctx;
	    estateinfolist = list;
	    isShenPi = shenPi;
	    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public void clearList() {
		this.estateinfolist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return estateinfolist.size();
	}

	/**
	 * Returns the boxed position, not the EstateInfo; a caller that needs the record must index
	 * its own list with it.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The whole bind sits inside one try block. A failure part way through returns the row
		// only partly updated; if inflation itself throws, the null convertView is returned.
		try {
			if (convertView == null) {
				// The row is inflated with no parent, so the list applies its own layout params to
				// the row root.
				convertView = inflater.inflate(R.layout.lv_estateite_m, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.date = (TextView) convertView.findViewById(R.id.dateText);
				viewHolder.salePrice = (TextView) convertView.findViewById(R.id.priceSale);
				viewHolder.salePriceTitle = (TextView) convertView.findViewById(R.id.priceSaleTitle);
				viewHolder.leasePrice = (TextView) convertView.findViewById(R.id.priceLease);
				viewHolder.leasePriceTitle = (TextView) convertView.findViewById(R.id.priceLeaseTitle);
				viewHolder.state_checking = (TextView) convertView.findViewById(R.id.checkingText);
				viewHolder.state_passed = (TextView) convertView.findViewById(R.id.passedText);
				viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);
				viewHolder.ll_chuli = (LinearLayout)convertView.findViewById(R.id.ll_chuli);
				viewHolder.ll_manage = (LinearLayout)convertView.findViewById(R.id.ll_manage);
				viewHolder.unEvaluate = (TextView) convertView.findViewById(R.id.textUnEvaluate);
				viewHolder.detailText = (MultpleBlockTextView) convertView.findViewById(R.id.detailText);
				viewHolder.dottedline = (DottedLineView) convertView.findViewById(R.id.dottedline);
				viewHolder.tv_mortgage = (TextView)convertView.findViewById(R.id.tv_mortgage);
				viewHolder.tv_mgtcycle = (TextView)convertView.findViewById(R.id.tv_mgtcycle);
				viewHolder.tv_note = (TextView)convertView.findViewById(R.id.tv_note);
				viewHolder.tv_yyflag = (TextView)convertView.findViewById(R.id.tv_yyflag);
				viewHolder.tv_sale_trade = (TextView)convertView.findViewById(R.id.tv_sale_trade);
				viewHolder.tv_rent_trade = (TextView)convertView.findViewById(R.id.tv_rent_trade);
				viewHolder.iv_red = (ImageView)convertView.findViewById(R.id.iv_red_item);
				viewHolder.ll_one = (LinearLayout)convertView.findViewById(R.id.ll_one);//红三角
				viewHolder.ll_yiyi = (LinearLayout)convertView.findViewById(R.id.ll_yiyi);
				viewHolder.ll_trade = (LinearLayout)convertView.findViewById(R.id.ll_trade);//交易状态
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			EstateInfo eInfo = estateinfolist.get(position);

			// The trade block shows only when at least one of the sale and rent deal codes is set;
			// the branch below sets it again and can override this.
			if (Util.isEmpty(eInfo.getSaleDealCode()) && Util.isEmpty(eInfo.getRentDealCode())) {
				viewHolder.ll_trade.setVisibility(View.GONE);
			} else {
				viewHolder.ll_trade.setVisibility(View.VISIBLE);
			}
			//来自快速历史页时不显示交易状态
			if(from == FROM_QUICK_HIS_ACTIVITY) {
				viewHolder.ll_trade.setVisibility(View.GONE);
			} else {
				viewHolder.ll_trade.setVisibility(Util.isEmpty(eInfo.getSaleDealCode()) && Util.isEmpty(eInfo.getRentDealCode()) ? View.GONE : View.VISIBLE);
				if (Util.isEmpty(eInfo.getSaleDealCode())) {
					viewHolder.tv_sale_trade.setVisibility(View.GONE);
				} else {
					viewHolder.tv_sale_trade.setVisibility(View.VISIBLE);
					if (eInfo.getSale_item() != null && eInfo.getSale_item().getStatus() > -1) {
						int status = eInfo.getSale_item().getStatus();
						// Status 6 uses the label at index 3, so the two statuses read the same;
						// for example, status 6 shows 出售| followed by trade_status[3]. A missing
						// sale item or a negative status falls back to the published text.
						if (status == 6) {
							status = 3;
						}
						viewHolder.tv_sale_trade.setText("出售|" + (DataType.trade_status[status]));
					} else {
						viewHolder.tv_sale_trade.setText("出售|已发布");
					}
				}
			}
			if (Util.isEmpty(eInfo.getRentDealCode())) {
				viewHolder.tv_rent_trade.setVisibility(View.GONE);
			} else {
				viewHolder.tv_rent_trade.setVisibility(View.VISIBLE);
				if (eInfo.getRent_item() != null) {
					// Rent status 7 shows the published text instead of an indexed label, and
					// every other status indexes trade_status_r directly. This block sits outside
					// the from check, so rent labels are set even for quick-history rows, whose
					// trade block is hidden.
					if (eInfo.getRent_item().getStatus() == 7) {
						viewHolder.tv_rent_trade.setText("出租|已发布");
					} else {
						viewHolder.tv_rent_trade.setText("出租|" + (DataType.trade_status_r[eInfo.getRent_item().getStatus()]));
					}
				} else {
					viewHolder.tv_rent_trade.setText("出租|已发布");
				}
			}
			// The asterisk is added only when mgtflag is "1" and from is 2; for example, title X
			// becomes X*. Every other combination shows the plain title.
			if (!Util.isEmpty(eInfo.getMgtflag()) && eInfo.getMgtflag().equals("1") && from != 1) {
				if (from == 2) {
					viewHolder.title.setText(this.getTitle(eInfo)+"*");
				} else {
					viewHolder.title.setText(this.getTitle(eInfo));
				}
			} else {
				viewHolder.title.setText(this.getTitle(eInfo));
			}
			viewHolder.date.setText(eInfo.getAddtime());
			viewHolder.detailText
					.setBackgrounds(new int[] { R.drawable.selector_multple_bg });
			viewHolder.detailText.setTextColors(new int[] { R.color.default_text });
			viewHolder.detailText.setBlockPadding(8, 4);
			viewHolder.detailText.setBlockMargin(2, 3);
			viewHolder.detailText.setTexts(StringToolkit.buildEstateDescription(context, eInfo));

			// The passed badge background depends on the build's client: lvdi and jinzheng each
			// have their own shape, and every other client uses shape_btn_bg.
			if(Constants.app_client == Constants.client.lvdi){
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_ld_bg);
			} else if(Constants.app_client == Constants.client.jinzheng){
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_jz_bg);
			} else {
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_bg);
			}

			//有挂牌价或者租赁价，则显示价格布局，隐藏"未评估"的标签
			boolean showPriceLayout = false;
			// pareFloat parses the price string, and a result of 0 or less hides both the sale
			// price and its title. The text shown is the price string passed through Util.form,
			// with 元 appended.
			if(Util.pareFloat(eInfo.getSaleprice()) > 0){
				showPriceLayout = true;
				viewHolder.salePriceTitle.setVisibility(View.VISIBLE);
				viewHolder.salePrice.setVisibility(View.VISIBLE);
				float price = Util.pareFloat(eInfo.getSaleprice()) / 10000;
				viewHolder.salePrice.setText(Util.form(eInfo.getSaleprice()) + "元");
			} else {
				viewHolder.salePriceTitle.setVisibility(View.GONE);
				viewHolder.salePrice.setVisibility(View.GONE);
			}

			if(Util.pareFloat(eInfo.getRentprice()) > 0){
				showPriceLayout = true;
				viewHolder.leasePriceTitle.setVisibility(View.VISIBLE);
				viewHolder.leasePrice.setVisibility(View.VISIBLE);
				viewHolder.leasePrice.setText(Util.form(eInfo.getRentprice()) + "元/月");
			} else {
				viewHolder.leasePriceTitle.setVisibility(View.GONE);
				viewHolder.leasePrice.setVisibility(View.GONE);
			}
			
			// If neither price is positive, the unevaluated label replaces the price row; for
			// example, sale "0" and rent "0" show only that label.
			if(showPriceLayout){
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.unEvaluate.setVisibility(View.GONE);
			}else{
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.unEvaluate.setVisibility(View.VISIBLE);
			}
			// The manage block replaces the dotted line when mgtflag is "1" or in approval mode.
			// For lvdi its labels read as loan amount and loan cycle; otherwise they read as
			// mortgage price and manage cycle.
			if((!Util.isEmpty(eInfo.getMgtflag()) && eInfo.getMgtflag().equals("1"))||isShenPi){
                viewHolder.dottedline.setVisibility(View.GONE);
				viewHolder.ll_manage.setVisibility(View.VISIBLE);
				String price = Util.form(eInfo.getApplyprice());
				if(Constants.app_client == Constants.client.lvdi){
					viewHolder.tv_mortgage.setText("贷款金额："+price+"元");
				} else {
					viewHolder.tv_mortgage.setText("抵押价格："+price+"元");
				}

				//审批时取申请周期，否则取管理周期
                int cycle;
                if(isShenPi) {
                    // For example, in approval mode an applycycle of "12" is shown as 12个月,
                    // whatever mgtcycle holds.
                    cycle = Util.pareInt(eInfo.getApplycycle());
                } else {
                    cycle = Util.pareInt(eInfo.getMgtcycle());
                }
                String cycleString = cycle + "个月";
				if(Constants.app_client == Constants.client.lvdi){
					viewHolder.tv_mgtcycle.setText("贷款周期："+cycleString);
				} else {
					viewHolder.tv_mgtcycle.setText("管理周期："+cycleString);
				}
			}else{
				viewHolder.dottedline.setVisibility(View.VISIBLE);
				viewHolder.ll_manage.setVisibility(View.GONE);
			}

			// A non-empty objectid switches the row to the ll_yiyi and ll_chuli blocks and hides
			// both the price row and the unevaluated label chosen above, whatever the prices were.
			if (!Util.isEmpty(eInfo.getObjectid())) {
				viewHolder.unEvaluate.setVisibility(View.GONE);
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.ll_yiyi.setVisibility(View.VISIBLE);
				viewHolder.ll_chuli.setVisibility(View.VISIBLE);

				String yiyitmp = "";
				// yyflag "1" and "2" label the price high or low and show the expected price, in 元
				// when appraisalflag is "1" and in 元/月 otherwise; "3" shows the note instead. Any
				// other value sets an empty label. These equals calls need yyflag and
				// appraisalflag to be non-null, or the catch block takes over.
				if(eInfo.getYyflag().equals("1")){
					yiyitmp = "偏高";
					if(eInfo.getAppraisalflag().equals("1")) {
						viewHolder.tv_note.setText("预期价格:"+Util.form(eInfo.getExprice())+"元");
					}else{
						viewHolder.tv_note.setText("预期价格:"+Util.form(eInfo.getExprice())+"元/月");
					}

				}else if(eInfo.getYyflag().equals("2")){
					yiyitmp = "偏低";
					if(eInfo.getAppraisalflag().equals("1")) {
						viewHolder.tv_note.setText("预期价格:"+Util.form(eInfo.getExprice())+"元");
					}else{
						viewHolder.tv_note.setText("预期价格:"+Util.form(eInfo.getExprice())+"元/月");
					}

				}else if(eInfo.getYyflag().equals("3")){
					yiyitmp = "其他";
					viewHolder.tv_note.setText(eInfo.getNote());//详细理由
				}
				viewHolder.tv_yyflag.setText(yiyitmp);

				// The red marker appears only for records that are confirmed and unread; INVISIBLE
				// rather than GONE keeps its space in the row.
				if (eInfo.getConfirmflag().equals("1") && eInfo.getReadflag().equals("0")) {
					viewHolder.iv_red.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_red.setVisibility(View.INVISIBLE);
				}

				// confirmflag "1" shows the passed badge and the ll_one marker, and "0" shows the
				// checking badge; any other value leaves these three views unchanged.
				if(eInfo.getConfirmflag().equals("1")){
					viewHolder.state_checking.setVisibility(View.GONE);
					viewHolder.state_passed.setVisibility(View.VISIBLE);
					viewHolder.ll_one.setVisibility(View.VISIBLE);
				}else if(eInfo.getConfirmflag().equals("0")){
					viewHolder.state_checking.setVisibility(View.VISIBLE);
					viewHolder.state_passed.setVisibility(View.GONE);
					viewHolder.ll_one.setVisibility(View.GONE);
				}
			} else {
				// Rows without an objectid reset every one of these views, because a recycled row
				// may still be showing them from an earlier record.
				viewHolder.ll_yiyi.setVisibility(View.GONE);
				viewHolder.ll_chuli.setVisibility(View.GONE);
				viewHolder.iv_red.setVisibility(View.INVISIBLE);
				viewHolder.state_checking.setVisibility(View.GONE);
				viewHolder.state_passed.setVisibility(View.GONE);
				viewHolder.ll_one.setVisibility(View.GONE);
			}

            // This runs after the manage block so that it overrides it: only the lvdi client ever
            // shows ll_manage, even when mgtflag is "1" or in approval mode.
            if(Constants.app_client != Constants.client.lvdi) {
                viewHolder.ll_manage.setVisibility(View.GONE);
            }

			// app_client is fixed for the build, so in jinzheng builds every row recolours the two
			// prices and the yyflag label, and other builds keep the layout's colours.
			if(Constants.app_client == Constants.client.jinzheng) {
				viewHolder.salePrice.setTextColor(context.getResources().getColor(R.color.orange_jz));
				viewHolder.leasePrice.setTextColor(context.getResources().getColor(R.color.orange_jz));
				viewHolder.tv_yyflag.setTextColor(context.getResources().getColor(R.color.orange_jz));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

		return convertView;
	}

	/**
	 * 标题获取
	 */
	String getTitle(EstateInfo eInfo) {
		// Returns the first non-empty of these, else "--": suitname when a term exists, then the
		// term's haname, then the term's location, then suitname when there is no term. For
		// example, a term with an empty suitname and haname B gives B; no term and an empty
		// suitname gives --.
		String mtitle = "--";
		if (eInfo.getTerm() != null && !Util.isEmpty(eInfo.getSuitname())) {
			mtitle = String.format("%s", eInfo.getSuitname());
		} else if (eInfo.getTerm() != null
				&& !Util.isEmpty(eInfo.getTerm().getHaname())) {
			mtitle = String.format("%s", eInfo.getTerm().getHaname());
		} else if (eInfo.getTerm() != null
				&& !Util.isEmpty(eInfo.getTerm().getLocation())) {
			mtitle = String.format("%s", eInfo.getTerm().getLocation());
		} else if (!Util.isEmpty(eInfo.getSuitname())) {
			mtitle = String.format("%s", eInfo.getSuitname());
		}
		return mtitle;
	}

	/**
	 * Holds each row's child views, found once when the row is inflated, so getView does not
	 * repeat findViewById for recycled rows.
	 */
	class ViewHolder {
		TextView title;//标题
		TextView date;//日期
		MultpleBlockTextView detailText;//详情
		TextView salePrice;//出售价格
		TextView salePriceTitle;//出售标题
		TextView leasePrice;//租赁价格
		TextView leasePriceTitle;//租赁标题
		TextView unEvaluate;//"未评估"标签
		TextView state_checking;//审核中
		TextView state_passed;//已通过
		TextView tv_mortgage;
		TextView tv_mgtcycle;

		TextView tv_note;
		TextView tv_yyflag;
		TextView tv_sale_trade;//出售交易状态
		TextView tv_rent_trade;//出租交易状态
		ImageView iv_red;
		LinearLayout ll_chuli;
		LinearLayout ll_manage;
		LinearLayout ll_one;
		LinearLayout ll_yiyi;
		LinearLayout ll_trade;
		DottedLineView dottedline;
		View priceLayout;
	}

}
