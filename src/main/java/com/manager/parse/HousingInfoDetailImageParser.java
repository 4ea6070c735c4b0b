/*
 * Turns an XML image list into DetailImgEntity records as pull-parser events arrive. The "type",
 * "imagecount" and "useimagecount" attributes of "resultlist" go into three string fields. Each
 * "items" element starts a new entity, and its nested "item", "phototime" and "photostatus"
 * elements fill it in. The closing "items" tag appends the entity to mInfoDataList, which this
 * class inherits. Tag names are matched without regard to case.
 */
package com.manager.parse;

import cn.ixrelia.creprice.tmp.DetailImgEntity;
import com.lib.parse.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDetailImageParser extends BaseXmlParser<DetailImgEntity> {
	private String mType = null;
	private String mImagecount = null;
	private String mUseimagecount = null;
	/**
	 * Set when an "items" tag opens, and written to by every child tag until the next "items" tag
	 * replaces it.
	 */
	private DetailImgEntity iEntity = null;

	@Override
	public String toString() {
		return "Dealhaimages_secXmlParser [mType=" + mType + ", mImagecount=" + mImagecount + ", mUseimagecount="
				+ mUseimagecount + ", iEntity=" + iEntity + "]";
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmImagecount() {
		return mImagecount;
	}

	public void setmImagecount(String mImagecount) {
		this.mImagecount = mImagecount;
	}

	public String getmUseimagecount() {
		return mUseimagecount;
	}

	public void setmUseimagecount(String mUseimagecount) {
		this.mUseimagecount = mUseimagecount;
	}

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
		if (tagName == null) {
			return;
		}
		try {
			if (tagName.equalsIgnoreCase("resultlist")) {
				mType = xpp.getAttributeValue(null, "type");
				mImagecount = xpp.getAttributeValue(null, "imagecount");
				mUseimagecount = xpp.getAttributeValue(null, "useimagecount");
			} else if (tagName.equalsIgnoreCase("items")) {
				iEntity = new DetailImgEntity();
			}

			else if (tagName.equalsIgnoreCase("item")) {

				// The name attribute picks the field. nextText reads the element's text and moves
				// the parser onto its end tag. Names other than big, small and large are skipped.
				String name = xpp.getAttributeValue(null, "name");
				if (name.equalsIgnoreCase("big")) {
					iEntity.setmItem_big(xpp.nextText());
				} else if (name.equalsIgnoreCase("small")) {
					iEntity.setmItem_small(xpp.nextText());
				}else if (name.equalsIgnoreCase("large")) {
					iEntity.setmItem_large(xpp.nextText());
				}
			}

			else if (tagName.equalsIgnoreCase("phototime")) {
				iEntity.setmPhototime(xpp.nextText());
			} else if (tagName.equalsIgnoreCase("photostatus")) {
				iEntity.setmPhotostatus(xpp.nextText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void startText(XmlPullParser xpp) {

	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		// The entity is appended on the closing tag, so it already holds every child value read
		// before it.
		if (xpp.getName().equalsIgnoreCase("items")) {
			mInfoDataList.add(iEntity);
		}

	}

}
