package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 订单签名（__alipay__/getrsa.asp）的结果：&lt;resultlist&gt; 里的 success、message、out_trade_no、ordermd5、sign、signmd5。
 */
public class PayingSignParser extends JsonParseCallback<PayingSignEntity> {
	private PayingSignEntity mrEntity;

	@Override
	protected void startTag(XmlPullParser parser) {
		String name = parser.getName();
		if (name == null)
			return;
		try {
			if ("resultlist".equalsIgnoreCase(name)) {
				mrEntity = new PayingSignEntity();
			} else if (mrEntity == null) {
				return;
			} else if ("success".equalsIgnoreCase(name)) {
				mrEntity.setmSuccess(parser.nextText());
			} else if ("message".equalsIgnoreCase(name)) {
				mrEntity.setmMessage(parser.nextText());
			} else if ("out_trade_no".equalsIgnoreCase(name)) {
				mrEntity.setmOut_trade_no(parser.nextText());
			} else if ("ordermd5".equalsIgnoreCase(name)) {
				mrEntity.setmOrdermd5(parser.nextText());
			} else if ("sign".equalsIgnoreCase(name)) {
				mrEntity.setmSign(parser.nextText());
			} else if ("signmd5".equalsIgnoreCase(name)) {
				mrEntity.setmSignmd5(parser.nextText());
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
