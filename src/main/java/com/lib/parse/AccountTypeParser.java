package com.lib.parse;

import com.ixlezo.entity.VipInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 解析用户的会员服务列表：每个 &lt;item&gt; 是一项服务，子标签 suid、uid、username、user_type、
 * city_code、city_name、district、ha、start_time、end_time 给出它的内容。
 */
public class AccountTypeParser extends BaseXmlParser<VipInfo> {
	private VipInfo current;

	@Override
	protected void startTag(XmlPullParser xpp) {
		String name = xpp.getName();
		try {
			if ("item".equals(name)) {
				current = new VipInfo();
			} else if (current != null) {
				if ("suid".equals(name)) {
					current.setmSuid(xpp.nextText());
				} else if ("uid".equals(name)) {
					current.setmUid(xpp.nextText());
				} else if ("username".equals(name)) {
					current.setmUsername(xpp.nextText());
				} else if ("user_type".equals(name)) {
					current.setmUser_type(xpp.nextText());
				} else if ("city_code".equals(name)) {
					current.setmCity_code(xpp.nextText());
				} else if ("city_name".equals(name)) {
					current.setmCity_name(xpp.nextText());
				} else if ("district".equals(name)) {
					current.setmDistrictID(xpp.nextText());
				} else if ("ha".equals(name)) {
					current.setmHAID(xpp.nextText());
				} else if ("start_time".equals(name)) {
					current.setmStart_time(xpp.nextText());
				} else if ("end_time".equals(name)) {
					current.setmEnd_time(xpp.nextText());
				}
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		if ("item".equals(xpp.getName()) && current != null) {
			mInfoDataList.add(current);
			current = null;
		}
	}
}
