package cn.ixrelia.creprice.tmp;

import java.util.ArrayList;

/**
 * One saleprice, totalprice or leaseprice element. mPlType holds the tag name as written, and
 * mPList holds its price children in document order.
 */
public class CityPriceListEntity {
	/**
	 * <saleprice> <price val="3mth"></price>//'percent','mth','mthr','ratio'}
	 * <price val="6mth"></price> <price val="1year"></price>
	 * <price val="2year"></price> </saleprice>
	 * 
	 * <totalprice> <price val="area" v="平米"></price> </totalprice>
	 * 
	 * <leaseprice> <price val="area" u="月"></price> <price val="3mth"></price>
	 * <price val="6mth"></price> <price val="1year"></price>
	 * <price val="2year"></price> </leaseprice>
	 *
	 */
	private String mPlType = null;
	ArrayList<CityPriceEntity> mPList = new ArrayList<CityPriceEntity>();

	public String getmPlType() {
		return mPlType;
	}

	public void setmPlType(String mPlType) {
		this.mPlType = mPlType;
	}

	/**
	 * Returns the live list; CityInfoParser appends to it directly.
	 */
	public ArrayList<CityPriceEntity> getmPList() {
		return mPList;
	}

	public void setmPList(ArrayList<CityPriceEntity> mPList) {
		this.mPList = mPList;
	}

	@Override
	public String toString() {
		return "PriceListEntity [mPlType=" + mPlType + ", mPList=" + mPList
				+ "]";
	}

}
