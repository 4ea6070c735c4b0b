/*
 * Shows a list of compared houses taken from an AssessInfo passed in the launching intent under
 * "info". initView reads that extra and binds the list to an adapter whose rows come from
 * info.houseList. Each row shows the house name, its location, a block view of property type, area
 * and unit price, and the trade date. The unit price is a sale price or a lease price, depending
 * on info.isSale. Tapping the back view finishes the activity.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.manager.analyze.AssesHouseInfo;
import com.manager.analyze.AssessInfo;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.manager.widget.MultpleBlockTextView;

public class EstateCompareActivity extends BasicActivity
{
    private ListView listView;

    private AssessInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // The layout is set before the base onCreate runs, so views already exist for any
            // lookup made during it.
            setContentView(R.layout.activity_estate_compare_m);
            super.onCreate(savedInstanceState);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }


    @Override
    public void initView()
    {
        try
        {
            // If the extra is missing, info stays null and getCount reports zero rows, so no row
            // lookup through info happens.
            info = (AssessInfo) getIntent().getSerializableExtra("info");

            listView = (ListView) findViewById(R.id.list);
            // adapter is a field initialised when the activity object is built, so it already
            // exists here even though it is declared further down.
            listView.setAdapter(adapter);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }

    /**
     * 方法描述：被点击时调用
     */
    public void onClick(View v)
    {
        try
        {
            super.onClick(v);
            switch (v.getId())
            {
                case R.id.ll_back:
                {
                    finish();
                }
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Positions map directly to indexes in info.houseList, and getView, getItem and getItemId all
     * use the same index.
     */
    private BaseAdapter adapter = new BaseAdapter()
    {
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Block styling is applied only when a row view is first inflated; recycled views keep
            // it, and only the texts below are reset.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.lv_estateitem_compare_m, null);

                MultpleBlockTextView view = (MultpleBlockTextView) convertView.findViewById(R.id.detailText);
                view.setBackgrounds(new int[]
                {R.drawable.selector_multple_bg});
                view.setTextColors(new int[]
                {R.color.default_text});
                view.setBlockPadding(8, 4);
                view.setBlockMargin(2, 3);
            }

            AssesHouseInfo houseInfo = info.houseList.getItemAt(position);

            TextView titleText = (TextView) convertView.findViewById(R.id.textTitle);
            titleText.setText(houseInfo.haName);

            TextView addressText = (TextView) convertView.findViewById(R.id.textAddress);
            addressText.setText(houseInfo.location());

            MultpleBlockTextView muiltiview = (MultpleBlockTextView) convertView.findViewById(R.id.detailText);

            // 面积
            String areasize;
            // A size that is not positive shows "--" followed by the area unit.
            if (houseInfo.size > 0)
            {
                areasize = StringToolkit.getFormatedDouble(houseInfo.size, true, 2) + getString(R.string.unitsize);
            }
            else
            {
                areasize = "--" + getString(R.string.unitsize);
            }

            // The unit price stays 0 when size is not positive, which avoids dividing by zero and
            // makes both branches below print "--". Example: totalPrice 300 and size 100 give 3.0.
            float singlePriceValue = 0;
            if (houseInfo.size > 0)
            {
                singlePriceValue = houseInfo.totalPrice / houseInfo.size;
            }

            // 单价
            String singlePrice;
            if (info.isSale)
            {
                // Sale prices are multiplied by 10000 and truncated to int, so 3.0 becomes 30000;
                // a ratio below 0.0001 truncates to 0 and shows "--".
                int val = (int) (10000 * singlePriceValue);
                if (val > 0)
                {
                    singlePrice = StringToolkit.getFormatedNumber(val, true) + getString(com.lib.R.string.unitSalePrice);
                }
                else
                {
                    singlePrice = "--" + getString(com.lib.R.string.unitSalePrice);
                }

            }
            else
            {
                // Lease prices keep the raw ratio, formatted to two decimals.
                if (singlePriceValue > 0)
                {
                    singlePrice = StringToolkit.getFormatedDouble(singlePriceValue, true, 2)
                            + getString(com.lib.R.string.unitLeaseSinglePrice);
                }
                else
                {
                    singlePrice = "--" + getString(com.lib.R.string.unitLeaseSinglePrice);
                }
            }

            if (!TextUtils.isEmpty(houseInfo.propType) && houseInfo.propType.equals("商铺"))
            {
                houseInfo.propType = "商铺";
            }

            // The block view gets three texts in this order: property type (empty when null),
            // area, unit price.
            muiltiview.setTexts(new String[]
            {houseInfo.propType == null ? "" : houseInfo.propType, areasize, singlePrice});

            TextView dateText = (TextView) convertView.findViewById(R.id.dateText);
            // Only the first ten characters of offertm are shown after the label.
            if (TextUtils.isEmpty(houseInfo.offertm))
            {
                dateText.setText("交易时间：--");
            }
            else
            {
                dateText.setText("交易时间：" + houseInfo.offertm.substring(0, 10));
            }

            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return info.houseList.getItemAt(position);
        }

        @Override
        public int getCount()
        {
            // Zero rows when either info or its houseList is null.
            return info != null && info.houseList != null ? info.houseList.size() : 0;
        }
    };
}
