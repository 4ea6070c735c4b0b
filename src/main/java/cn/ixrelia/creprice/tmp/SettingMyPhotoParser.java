package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 我的照片列表（webservice mylist_sec.html）：&lt;resultlist count="总数"&gt; 下每个 &lt;r&gt; 是一张照片，
 * 子标签 ha_name、ha_code、city_code、city_name、imageurl、offer_time、check_time 为它的楼盘、城市、
 * 图片地址、上传与审核时间。
 */
public class SettingMyPhotoParser extends JsonParseCallback<SettingMyPhotoEntity> {
	private SettingMyPhotoEntity mEntity;
	private String mRl_count;

	/** 照片的总数（所有页），没有时为 null */
	public String getmRl_count() {
		return mRl_count;
	}

	@Override
	protected void startTag(XmlPullParser parser) {
		String name = parser.getName();
		if (name == null)
			return;
		try {
			if ("resultlist".equalsIgnoreCase(name)) {
				mRl_count = parser.getAttributeValue(null, "count");
			} else if ("r".equalsIgnoreCase(name)) {
				mEntity = new SettingMyPhotoEntity();
			} else if (mEntity != null) {
				if ("ha_name".equalsIgnoreCase(name)) {
					mEntity.setmR_ha_name(parser.nextText());
				} else if ("ha_code".equalsIgnoreCase(name)) {
					mEntity.setmR_ha_code(parser.nextText());
				} else if ("city_code".equalsIgnoreCase(name)) {
					mEntity.setmR_city_code(parser.nextText());
				} else if ("city_name".equalsIgnoreCase(name)) {
					mEntity.setmR_city_name(parser.nextText());
				} else if ("imageurl".equalsIgnoreCase(name)) {
					mEntity.setmR_imageurl(parser.nextText());
				} else if ("offer_time".equalsIgnoreCase(name)) {
					mEntity.setmR_offer_time(parser.nextText());
				} else if ("check_time".equalsIgnoreCase(name)) {
					mEntity.setmR_check_time(parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		if ("r".equalsIgnoreCase(parser.getName()) && mEntity != null) {
			mInfoDataList.add(mEntity);
			mEntity = null;
		}
	}
}
