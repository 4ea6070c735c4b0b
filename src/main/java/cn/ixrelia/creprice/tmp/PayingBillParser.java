package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 下单（__alipay__/setbill.asp）的结果：&lt;resultlist type=".."&gt; 里的 success、message、billcode（订单号）、usertype、cost、cycle。
 */
public class PayingBillParser extends JsonParseCallback<PayingBillEntity> {
	private PayingBillEntity mrEntity;

	@Override
	protected void startTag(XmlPullParser parser) {
		String name = parser.getName();
		if (name == null)
			return;
		try {
			if ("resultlist".equalsIgnoreCase(name)) {
				mrEntity = new PayingBillEntity();
				mrEntity.setmType(parser.getAttributeValue(null, "type"));
			} else if (mrEntity == null) {
				return;
			} else if ("success".equalsIgnoreCase(name)) {
				mrEntity.setmSuccess(parser.nextText());
			} else if ("message".equalsIgnoreCase(name)) {
				mrEntity.setmMessage(parser.nextText());
			} else if ("billcode".equalsIgnoreCase(name)) {
				mrEntity.setmBillcode(parser.nextText());
			} else if ("usertype".equalsIgnoreCase(name)) {
				mrEntity.setmUsertype(parser.nextText());
			} else if ("cost".equalsIgnoreCase(name)) {
				mrEntity.setmCost(parser.nextText());
			} else if ("cycle".equalsIgnoreCase(name)) {
				mrEntity.setmCycle(parser.nextText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		if ("resultlist".equalsIgnoreCase(parser.getName()) && mrEntity != null) {
			mInfoDataList.add(mrEntity);
		}
	}
}
