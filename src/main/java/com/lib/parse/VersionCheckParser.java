/*
 * Reads version-check XML into one VersionInfo: the text of version, build, updatetime, updateurl
 * and message is copied into its fields. When the fyt element closes, the object is added to the
 * inherited mInfoDataList, unless reading some element's text failed.
 */
package com.lib.parse;

import com.ixlezo.entity.VersionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionCheckParser extends BaseXmlParser<VersionInfo> {
	
	private VersionInfo mVersionInfo = new VersionInfo();
	/**
	 * Set by any failed nextText and never reset, so one bad element keeps the info out of the
	 * list.
	 */
	private boolean mParseFailed = false;

	@Override
	protected void startDocument(XmlPullParser xpp) {
		super.startDocument(xpp);
	}

	@Override
	protected void endDocument(XmlPullParser xpp) {
		super.endDocument(xpp);
	}

	@Override
	protected void startTag(XmlPullParser xpp) {
		String tagName = xpp.getName();
		if(tagName == null) { return; }
		
		try{
			if(tagName.equalsIgnoreCase("version")){
				// nextText consumes the text and end tag; a repeated element overwrites the
				// earlier value.
				mVersionInfo.version = xpp.nextText();
			}else if(tagName.equalsIgnoreCase("build")){
				mVersionInfo.build = xpp.nextText();
			}else if(tagName.equalsIgnoreCase("updatetime")){
				mVersionInfo.updateTime = xpp.nextText();
			}else if(tagName.equalsIgnoreCase("updateurl")){
				mVersionInfo.versionUrl = xpp.nextText();
			}else if(tagName.equalsIgnoreCase("message")){
				mVersionInfo.message = xpp.nextText();
			}
		}catch (XmlPullParserException e) {
				mParseFailed = true;
				e.printStackTrace();
		} catch (IOException e) {
			mParseFailed = true;
			e.printStackTrace();
		}
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		String tagName = xpp.getName();
		// Closing fyt is the only point where the info is published; a second fyt would add the
		// same object again.
		if(!mParseFailed && tagName != null && tagName.equalsIgnoreCase("fyt")){
			mInfoDataList.add(mVersionInfo);
		}
	}

}
