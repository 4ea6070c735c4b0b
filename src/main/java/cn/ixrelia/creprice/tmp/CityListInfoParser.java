/*
 * Builds a ProvinceInfo for each province element, with its child cities, and delivers the list to
 * the listener. It also registers each named city in CityListManager under the first pinyin letter
 * of its name.
 */
package cn.ixrelia.creprice.tmp;

import android.text.TextUtils;

import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.util.Pinyin;

import org.xmlpull.v1.XmlPullParser;

public class CityListInfoParser extends BaseXmlParser<ProvinceInfo>{
	private ProvinceInfo mTempItem;
	
	@Override
	protected void startTag(XmlPullParser xpp) {
		super.startTag(xpp);
		String tagName = xpp.getName();
		if (tagName != null) {
			if (tagName.equalsIgnoreCase("province")) {
				mTempItem =new ProvinceInfo();
				mTempItem.setProvinceName(xpp.getAttributeValue(null, "name"));
			} else if (tagName.equalsIgnoreCase("city")) {
			    String jm = xpp.getAttributeValue(null, "jm");
                String name = xpp.getAttributeValue(null, "name");
                // A city seen before any province is still registered in CityListManager but
                // belongs to no province.
                if (mTempItem != null) {
                    mTempItem.addCity(jm, name);
                }
                if (!TextUtils.isEmpty(name)) {
                    // The empty-string prefix turns the returned letter into a String key.
                    String nameKey = "" + Pinyin.pinyinFirstLetter(name.charAt(0));
                    CityListManager.getInstance().putCity(nameKey, jm, name);
                }
			}
		}
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		super.endTag(xpp);
		String tagName = xpp.getName();
		if (tagName != null) {
			if (tagName.equalsIgnoreCase("province")) {
				if (mTempItem != null) {
					// Added at the end tag, so a province enters the list with all its cities.
					mInfoDataList.add(mTempItem);
				}
			}
		}
	}

	@Override
	protected void startText(XmlPullParser xpp) {
		super.startText(xpp);
	}
}
