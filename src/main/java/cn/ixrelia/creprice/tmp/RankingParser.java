/*
 * Builds a list of RankingInfoData from pull-parser callbacks. The result element's count, level
 * and month attributes are kept on the parser itself. An item start tag creates a fresh entity,
 * and recognised child elements fill it. The item end tag appends the entity to the inherited
 * mInfoDataList. Child handlers write into whichever entity the most recent item tag created, so
 * children are expected to sit inside an item.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import org.xmlpull.v1.XmlPullParser;

public class RankingParser extends JsonParseCallback<RankingInfoData> {
	//当前行政区域名称
	private String mCurrentRegionName = "";

	private String mLevel=null;
	private String mMonth=null;
	private String mCount=null;
	
	/**
	 * Holds the entity under construction. A new object is made at each item start tag, so
	 * entities already added keep their own values.
	 */
	private RankingInfoData mCprItemEntity = null;
	
	

	public void setCurrentRegion(String currentRegionName) {
		mCurrentRegionName = currentRegionName;
	}


	@Override
	public String toString() {
		return "PriceRankingParser [mLevel=" + mLevel + ", mMonth=" + mMonth
				+ ", mCount=" + mCount + ", mCprItemEntity=" + mCprItemEntity
				+ "]";
	}


	public String getmLevel() {
		return mLevel;
	}


	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}


	public String getmMonth() {
		return mMonth;
	}


	public void setmMonth(String mMonth) {
		this.mMonth = mMonth;
	}


	public String getmCount() {
		return mCount;
	}


	public void setmCount(String mCount) {
		this.mCount = mCount;
	}


	public RankingInfoData getmCprItemEntity() {
		return mCprItemEntity;
	}


	public void setmCprItemEntity(RankingInfoData mCprItemEntity) {
		this.mCprItemEntity = mCprItemEntity;
	}


	@Override
	protected void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
	}

	@Override
	protected void endDocument(XmlPullParser parser) {
		super.endDocument(parser);
	}

	@Override
	protected void startTag(XmlPullParser parser){
		String name = parser.getName();
		if(name == null) return;

		// nextText reads the element's text and leaves the parser on that element's end tag. Any
		// exception is printed and swallowed, so one bad element does not stop the callbacks.
		try {
			if("result".equalsIgnoreCase(name)) {
				setmCount(parser.getAttributeValue(null, "count"));
				setmLevel(parser.getAttributeValue(null, "level"));
				setmMonth(parser.getAttributeValue(null, "month"));
			}else if("item".equalsIgnoreCase(name)) {
				mCprItemEntity = new RankingInfoData();
			}else if("region".equalsIgnoreCase(name)) {
				// 区域ID
				String regionId = parser.getAttributeValue(null, "id");
				// The region id becomes the code and the region text becomes the name. Later key
				// or code elements in the same item overwrite them.
				mCprItemEntity.setmCode(regionId);
				// 区域ID名称
				String key = parser.nextText();
				mCprItemEntity.setmKey(key);
			}else if("data".equalsIgnoreCase(name)) {
				String data = parser.nextText();
				// The data text is stored both as data and as price. A later price element
				// replaces only the price.
				mCprItemEntity.setData(data);
				mCprItemEntity.setmPrice(data);
			}else if("key".equalsIgnoreCase(name)){
				mCprItemEntity.setmKey(parser.nextText());
			}else if("code".equalsIgnoreCase(name)){
				mCprItemEntity.setmCode(parser.nextText());
			}else if("price".equalsIgnoreCase(name)) {
				mCprItemEntity.setmPrice(parser.nextText());
			}else if("like".equalsIgnoreCase(name)) {
				mCprItemEntity.setmLike(parser.nextText());
			}else if("link".equalsIgnoreCase(name)) {
				mCprItemEntity.setmLink(parser.nextText());
			}else if("saleprice".equalsIgnoreCase(name)){
				mCprItemEntity.setSaleprice(parser.nextText());
			}else if("rentprice".equalsIgnoreCase(name)){
				mCprItemEntity.setRentprice(parser.nextText());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		String name = parser.getName();
		if(name == null) return;

		if("item".equalsIgnoreCase(name)) {
			// Adds the entity built since the matching item start tag.
			mInfoDataList.add(mCprItemEntity);
		}
	} 
}
