/*
 * Fills a single SettingMyHousingItemEntity from pull-parser callbacks. The resultlist start tag
 * supplies the type attribute. Each recognised child element's text goes into the field of the
 * same name, and elements are matched ignoring case. Unknown elements are ignored. The resultlist
 * end tag appends the entity to the inherited mInfoDataList.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingMyHousingParser extends JsonParseCallback<SettingMyHousingItemEntity> {
	/**
	 * Created together with the parser and never replaced, so every field written during parsing
	 * lands in this one object.
	 */
	private SettingMyHousingItemEntity mrEntity = new SettingMyHousingItemEntity();
	
		
	

	@Override
	public String toString() {
		return "Mystatus_secXmlParser [mrEntity=" + mrEntity + "]";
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
		if(name == null) 	return;
		// nextText accepts only text content. An element containing child tags, or a read error,
		// throws; the exception is printed and that field keeps its previous value, while later
		// callbacks still run.
		try {
			//status type
			if("resultlist".equalsIgnoreCase(name)) {
				String type = parser.getAttributeValue(null, "type");
				mrEntity.setmType(type);
			}else if("success".equalsIgnoreCase(name)){
				mrEntity.setmSuccess(parser.nextText());
			}else if("uploaded".equalsIgnoreCase(name)) {
				mrEntity.setmUploaded(parser.nextText());
			}else if("confirmed".equalsIgnoreCase(name)) {
				mrEntity.setmConfirmed(parser.nextText());
			}else if("unconfirmed".equalsIgnoreCase(name)) {
				mrEntity.setmUnconfirmed(parser.nextText());
			}else if("refused".equalsIgnoreCase(name)){
				mrEntity.setmRefused(parser.nextText());
			}else if("checkouted".equalsIgnoreCase(name)){
				mrEntity.setmCheckouted(parser.nextText());
			}else if("uncheckout".equalsIgnoreCase(name)){
				mrEntity.setmUncheckout(parser.nextText());
			}else if("payment".equalsIgnoreCase(name)){
				mrEntity.setmPayment(parser.nextText());
			}else if("balance".equalsIgnoreCase(name)){
				mrEntity.setmBalance(parser.nextText());
			}else if("uploadedha".equalsIgnoreCase(name)){
				mrEntity.setmUploadedha(parser.nextText());
			}else if("confirmedha".equalsIgnoreCase(name)){
				mrEntity.setmConfirmedha(parser.nextText());
			}else if("unconfirmedha".equalsIgnoreCase(name)){
				mrEntity.setmUnconfirmedha(parser.nextText());
			}else if("refusedha".equalsIgnoreCase(name)){
				mrEntity.setmRefusedha(parser.nextText());
			}else if("checkoutedha".equalsIgnoreCase(name)){
				mrEntity.setmCheckoutedha(parser.nextText());
			}else if("uncheckoutha".equalsIgnoreCase(name)){
				mrEntity.setmUncheckoutha(parser.nextText());
			}else if("paymentha".equalsIgnoreCase(name)){
				mrEntity.setmPaymentha(parser.nextText());
			}else if("balanceha".equalsIgnoreCase(name)){
				mrEntity.setmBalanceha(parser.nextText());
			}else if("error".equalsIgnoreCase(name)){
				mrEntity.setmError(parser.nextText());
			}
		}catch(XmlPullParserException e) {
			e.printStackTrace();
		}catch(IOException e) {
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
		//一次结束才解析完成 一条信息
		if("resultlist".equalsIgnoreCase(name)) {
			// Adds the very instance held in mrEntity, so any later write to it also shows through
			// the list entry.
			mInfoDataList.add(mrEntity);
		}
	} 
}
