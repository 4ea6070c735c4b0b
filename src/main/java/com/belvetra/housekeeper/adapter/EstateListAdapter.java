/*
 * Renders a list of EstateInfo records into lv_estateite_m rows for a ListView. The constructor
 * chosen sets the mode: one sets `from`, where 1 removes the star on managed titles, and the other
 * sets isShenPi, which shows applied figures instead of mortgage figures. getView reuses rows
 * through a ViewHolder stored in the view tag. It fills the title, date and detail blocks, then
 * the prices, the managed-property block and the objection block, with client-specific colours.
 * Most sections set both the shown and the hidden state, because a recycled row still shows
 * whatever the previous record left.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.manager.widget.DottedLineView;
import com.manager.widget.MultpleBlockTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EstateListAdapter extends BaseAdapter
{
	private Context					context;
	private ArrayList<EstateInfo>	estateinfolist;
	private LayoutInflater			inflater;
	private boolean					isShenPi;
	/**
	 * Only the value 1 is tested. The isShenPi constructor leaves it at 0, and this constructor
	 * leaves isShenPi false.
	 */
	private int from;

	public EstateListAdapter(Context mContext, ArrayList<EstateInfo> estateinfolist, int from)
	{
		this.context = mContext;
		this.estateinfolist = estateinfolist;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;
	}

	public EstateListAdapter(Context mContext, ArrayList<EstateInfo> estateinfolist, boolean isShenPi)
	{
		this.context = mContext;
		this.estateinfolist = estateinfolist;
		this.isShenPi = isShenPi;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void clearList()
	{
		// This clears the caller's own list object, because the adapter keeps the reference passed
		// to the constructor.
		estateinfolist.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return estateinfolist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.lv_estateite_m, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
				viewHolder.date = (TextView) convertView.findViewById(R.id.dateText);
				viewHolder.salePrice = (TextView) convertView.findViewById(R.id.priceSale);
				viewHolder.salePriceTitle = (TextView) convertView.findViewById(R.id.priceSaleTitle);
				viewHolder.leasePrice = (TextView) convertView.findViewById(R.id.priceLease);
				viewHolder.leasePriceTitle = (TextView) convertView.findViewById(R.id.priceLeaseTitle);
				viewHolder.state_checking = (TextView) convertView.findViewById(R.id.checkingText);
				viewHolder.state_passed = (TextView) convertView.findViewById(R.id.passedText);
				viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);
				viewHolder.ll_chuli = (LinearLayout) convertView.findViewById(R.id.ll_chuli);
				viewHolder.ll_manage = (LinearLayout) convertView.findViewById(R.id.ll_manage);
				viewHolder.unEvaluate = (TextView) convertView.findViewById(R.id.textUnEvaluate);
				viewHolder.detailText = (MultpleBlockTextView) convertView.findViewById(R.id.detailText);
				viewHolder.dottedline = (DottedLineView) convertView.findViewById(R.id.dottedline);
				viewHolder.tv_mortgage = (TextView) convertView.findViewById(R.id.tv_mortgage);
				viewHolder.tv_mgtcycle = (TextView) convertView.findViewById(R.id.tv_mgtcycle);
				viewHolder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
				viewHolder.tv_yyflag = (TextView) convertView.findViewById(R.id.tv_yyflag);
				viewHolder.iv_red = (ImageView) convertView.findViewById(R.id.iv_red_item);
				viewHolder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
				viewHolder.ll_yiyi = (LinearLayout) convertView.findViewById(R.id.ll_yiyi);

				// The holder is stored as the tag, so the tag read below works for both new and
				// recycled rows.
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			EstateInfo eInfo = estateinfolist.get(position);
			
			// The star marks managed records (mgtflag "1"), except when from is 1.
			if (!Util.isEmpty(eInfo.getMgtflag()) && eInfo.getMgtflag().equals("1") && from != 1){
				viewHolder.title.setText(getTitle(eInfo)+"*");
			}else{
				viewHolder.title.setText(getTitle(eInfo));
			}
		
			viewHolder.date.setText(eInfo.getAddtime());

			/*
			 * 处理房屋信息
			 */
			viewHolder.detailText.setBackgrounds(new int[] { R.drawable.selector_multple_bg });
			viewHolder.detailText.setTextColors(new int[] { R.color.default_text });
			viewHolder.detailText.setBlockPadding(8, 4);
			viewHolder.detailText.setBlockMargin(2, 3);

			// StringToolkit builds the size blocks; the styling calls above set background,
			// colour, padding and margin on every bind.
			viewHolder.detailText.setTexts(StringToolkit.getEstateSizeUIText(context, eInfo));

			/*
			 * 处理State
			 */
			if (Constants.app_client == Constants.client.lvdi)
			{
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_ld_bg);
			}
			else if (Constants.app_client == Constants.client.jinzheng)
			{
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_jz_bg);
			}
			else
			{
				viewHolder.state_passed.setBackgroundResource(R.drawable.shape_btn_bg);
			}
			// mark is set when either price is positive; if neither is, the price area is hidden
			// and the unevaluated placeholder is shown.
			boolean mark = false;
			/*
			 * 价格处理保护
			 */
			if (Util.pareFloat(eInfo.getSaleprice()) > 0)
			{
				// 出售
				mark = true;
				viewHolder.salePriceTitle.setVisibility(View.VISIBLE);
				viewHolder.salePrice.setVisibility(View.VISIBLE);
				// Sale prices of 10000 or more are shown in 万元 through quzhengwanyuan; smaller
				// ones are parsed as an int and shown in 元. For example, 8500 gives 0.85 below 1,
				// so it takes the 元 path.
				if ((Util.pareFloat(eInfo.getSaleprice()) / 10000) >= 1)
				{
					viewHolder.salePrice.setText(Util.quzhengwanyuan(Util.pareFloat(eInfo.getSaleprice())) + "万元");
				}
				else
				{
					viewHolder.salePrice.setText(Util.getFormatedNumber(Util.pareInt(eInfo.getSaleprice()), true) + "元");

				}
			}
			else
			{
				viewHolder.salePriceTitle.setVisibility(View.GONE);
				viewHolder.salePrice.setVisibility(View.GONE);
			}
			if (Util.pareFloat(eInfo.getRentprice()) > 0)
			{
				mark = true;
				viewHolder.leasePriceTitle.setVisibility(View.VISIBLE);
				viewHolder.leasePrice.setVisibility(View.VISIBLE);
				// Rent is always shown per month, formatted by quzhengqianwei from the raw string.
				viewHolder.leasePrice.setText(Util.quzhengqianwei(eInfo.getRentprice()) + "元/月");
			}
			else
			{
				viewHolder.leasePriceTitle.setVisibility(View.GONE);
				viewHolder.leasePrice.setVisibility(View.GONE);
			}

			if (mark)
			{
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.unEvaluate.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.unEvaluate.setVisibility(View.VISIBLE);
			}
			/*
			 * 特殊标注物业
			 */
			if ((!Util.isEmpty(eInfo.getMgtflag()) && eInfo.getMgtflag().equals("1")) || isShenPi)
			{

				// This block is shown for managed records, or for every row when isShenPi is set,
				// and it replaces the dotted separator.
				viewHolder.dottedline.setVisibility(View.GONE);
				viewHolder.ll_manage.setVisibility(View.VISIBLE);

				float amount=0;
				if (isShenPi)
				{
					// In approval mode the amount comes from the applied price, otherwise from the
					// mortgage.
					amount = Util.pareFloat(eInfo.getApplyprice());
				}
				else
				{
					amount = Util.pareFloat(eInfo.getMortgage());
				}
				BigDecimal decimal = new BigDecimal(amount);
				// The amount is rounded half-up to two decimals and shown without decimals when
				// the fraction is zero: 150 gives "150" and 12.5 gives "12.5".
				float floatprice = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				String price = "";
				if ((floatprice % 1.0) == 0.0)
					price = (int) floatprice + "";
				else
					price = floatprice + "";

				// Only the label text depends on the client; the number and the 万元 unit are the
				// same.
				if (Constants.app_client == Constants.client.lvdi)
				{
					viewHolder.tv_mortgage.setText("贷款金额：" + price + "万元");
				}
				else
				{
					viewHolder.tv_mortgage.setText("抵押价格：" + price + "万元");
				}

				int days = 0;
				if (isShenPi)
				{
					days = Util.pareInt(eInfo.getApplycycle());
				}
				else
				{
					days = Util.pareInt(eInfo.getMgtcycle());
				}
				
				// The parsed cycle is shown with a 个月 suffix; in approval mode it comes from
				// applycycle.
				String cycletime = days + "个月";
				if (Constants.app_client == Constants.client.lvdi)
				{
					viewHolder.tv_mgtcycle.setText("贷款周期：" + cycletime);
				}
				else
				{
					viewHolder.tv_mgtcycle.setText("管理周期：" + cycletime);
				}

			}
			else
			{
				viewHolder.dottedline.setVisibility(View.VISIBLE);
				viewHolder.ll_manage.setVisibility(View.GONE);
			}
			
			// Records with an objectid show the objection layout instead of prices, hiding the
			// price area and placeholder even when mark was set.
			if (!Util.isEmpty(eInfo.getObjectid()))
			{
				viewHolder.unEvaluate.setVisibility(View.GONE);
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.ll_yiyi.setVisibility(View.VISIBLE);
				viewHolder.ll_chuli.setVisibility(View.VISIBLE);
				String yiyitmp = "";
				// Flags "1" and "2" format the expected price the same way and differ only in the
				// label; "3" shows the free-text note instead.
				if (eInfo.getYyflag().equals("1"))
				{
					//偏高
					yiyitmp = "偏高";
					if (eInfo.getAppraisalflag().equals("1"))
					{
						// With appraisalflag "1", a positive value is shown in 万元 and a value of
						// zero or below in 元; any other appraisal flag shows 元/月.
						int value = Util.pareInt_Float(eInfo.getExprice());
						if (value > 0)
						{
							viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(value, true) + "万元");
						}
						else
						{
							viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(Util.pareInt_Float(eInfo.getExprice()), true) + "元");			
						}
					}
					else
					{
						viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(Util.pareInt_Float(eInfo.getExprice()), true) + "元/月");
					}
				}
				else if (eInfo.getYyflag().equals("2"))
				{
					//偏低
					yiyitmp = "偏低";
					if (eInfo.getAppraisalflag().equals("1"))
					{
						int value = Util.pareInt_Float(eInfo.getExprice());
						if (value > 0)
						{
							viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(value, true) + "万元");
						}
						else
						{
							viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(Util.pareInt_Float(eInfo.getExprice()), true) + "元");			
						}
					}
					else
					{
						viewHolder.tv_note.setText("预期价格:"+StringToolkit.getFormatedNumber(Util.pareInt_Float(eInfo.getExprice()), true) + "元/月");
					}
				}
				else if (eInfo.getYyflag().equals("3"))
				{
					yiyitmp = "其他";
					viewHolder.tv_note.setText(eInfo.getNote());
				}
				// Empty for any yyflag other than "1", "2" or "3".
				viewHolder.tv_yyflag.setText(yiyitmp);
				
				// The red dot marks records that are confirmed ("1") but still unread ("0").
				if (eInfo.getConfirmflag().equals("1") && eInfo.getReadflag().equals("0"))
				{
					viewHolder.iv_red.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.iv_red.setVisibility(View.INVISIBLE);
				}
				
				// Confirmed rows show the passed label and ll_one, and "0" shows the checking
				// label; any other value leaves these three views as the recycled row had them.
				if (eInfo.getConfirmflag().equals("1"))
				{
					viewHolder.state_checking.setVisibility(View.GONE);
					viewHolder.state_passed.setVisibility(View.VISIBLE);
					viewHolder.ll_one.setVisibility(View.VISIBLE);
				}
				else if (eInfo.getConfirmflag().equals("0"))
				{
					viewHolder.state_checking.setVisibility(View.VISIBLE);
					viewHolder.state_passed.setVisibility(View.GONE);
					viewHolder.ll_one.setVisibility(View.GONE);
				}
					
			}
			
			else
			{
				// Every objection view is reset here, so a row recycled from an objection record
				// shows none of that record's content.
				viewHolder.ll_yiyi.setVisibility(View.GONE);
				viewHolder.ll_chuli.setVisibility(View.GONE);
				viewHolder.tv_note.setText("");
				viewHolder.tv_yyflag.setText("");
				viewHolder.iv_red.setVisibility(View.INVISIBLE);
				viewHolder.state_checking.setVisibility(View.GONE);
				viewHolder.state_passed.setVisibility(View.GONE);
			}
			
			if (Constants.app_client != Constants.client.lvdi)
			{
				// This runs after the managed block was set up, so for any client but lvdi that
				// block stays hidden, although the title star still appears.
				viewHolder.ll_manage.setVisibility(View.GONE);
			}
			
			if (Constants.app_client == Constants.client.jinzheng)
			{
				// Only jinzheng recolours the prices and the objection label; other clients keep
				// the colours defined in the layout.
				viewHolder.salePrice.setTextColor(context.getResources().getColor(com.lib.R.color.orange_jz));
				viewHolder.leasePrice.setTextColor(context.getResources().getColor(com.lib.R.color.orange_jz));
				viewHolder.tv_yyflag.setTextColor(context.getResources().getColor(com.lib.R.color.orange_jz));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
		// If an exception is thrown, the row is returned filled only up to the failing step, and
		// the error is logged.
		return convertView;
	}

	/**
	 * Caches the row's child views so each bind skips repeated findViewById calls.
	 */
	class ViewHolder
	{
		TextView	title;
		TextView	date;
		TextView	salePrice;
		TextView	salePriceTitle;
		TextView	leasePrice;
		TextView	leasePriceTitle;
		TextView	state_checking;
		TextView	state_passed;
		View		priceLayout;
		TextView	unEvaluate;
		MultpleBlockTextView detailText;
		LinearLayout ll_chuli;
		LinearLayout ll_manage;
		LinearLayout ll_yiyi;
		DottedLineView dottedline;
		TextView tv_mortgage;
		TextView tv_mgtcycle;
		TextView tv_note;
		TextView tv_yyflag;
		ImageView iv_red;
		LinearLayout ll_one;
	}
	
	/**
	 * Title priority: suitname (when term exists), then term.haname, then term.location, then
	 * suitname even without a term, else "--". For example, a null term with suitname "A" gives
	 * "A", and a term with all three values empty and no suitname gives "--".
	 */
	String getTitle(EstateInfo eInfo)
	{
		String mtitle = "--";
		if (eInfo.getTerm() != null && !Util.isEmpty(eInfo.getSuitname()))
		{
			mtitle = eInfo.getSuitname();
		}
		else if (eInfo.getTerm() != null && !Util.isEmpty(eInfo.getTerm().getHaname()))
		{
			mtitle = eInfo.getTerm().getHaname();
		}
		else if (eInfo.getTerm() != null && !Util.isEmpty(eInfo.getTerm().getLocation()))
		{
			mtitle = eInfo.getTerm().getLocation();
		}
		else if (!Util.isEmpty(eInfo.getSuitname()))
		{
			mtitle = eInfo.getSuitname();
		}
		return mtitle;
	}

}
