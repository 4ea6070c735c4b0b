/*
 * Collects image entries from pull-parser events into the inherited mInfoDataList. A resultlist
 * tag supplies the type and count attributes. Each items start tag creates a new DetailImgEntity,
 * and the tags inside it fill that entity's fields. The matching items end tag appends the entity
 * to the list. The events must come in document order, because the inner tags write into the
 * entity created by the most recent items tag.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDetailImageParser extends JsonParseCallback<DetailImgEntity> {
	private String mType = null;
	private String mImagecount = null;
	private String mUseimagecount = null;
	/**
	 * The entity currently being filled; it is replaced at each items start tag, so entries added
	 * earlier are not changed.
	 */
	private DetailImgEntity iEntity = null;

	@Override
	public String toString() {
		return "Dealhaimages_secXmlParser [mType=" + mType + ", mImagecount=" + mImagecount + ", mUseimagecount=" + mUseimagecount + ", iEntity=" + iEntity
				+ "]";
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
	protected void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
	}

	@Override
	protected void endDocument(XmlPullParser parser) {
		super.endDocument(parser);
	}

	@Override
	protected void startTag(XmlPullParser parser) {
		// Tag names are compared ignoring case; an event with no name is ignored.
		String name = parser.getName();
		if (name == null) {
			return;
		}
		try {
			if ("resultlist".equalsIgnoreCase(name)) {
				// Attributes are read without a namespace; a missing attribute leaves the field
				// null.
				mType = parser.getAttributeValue(null, "type");
				mImagecount = parser.getAttributeValue(null, "imagecount");
				mUseimagecount = parser.getAttributeValue(null, "useimagecount");
			} else if ("items".equalsIgnoreCase(name)) {
				iEntity = new DetailImgEntity();
			} else if ("item".equalsIgnoreCase(name)) {
				// The name attribute picks the size slot; an item with any other name is skipped
				// and its text is not read.
				String imageSize = parser.getAttributeValue(null, "name");
				if ("big".equalsIgnoreCase(imageSize)) {
					// nextText returns the element's text and moves the parser to the element's
					// end tag.
					iEntity.setmItem_big(parser.nextText());
				} else if ("small".equalsIgnoreCase(imageSize)) {
					iEntity.setmItem_small(parser.nextText());
				} else if ("large".equalsIgnoreCase(imageSize)) {
					iEntity.setmItem_large(parser.nextText());
				}
			} else if ("phototime".equalsIgnoreCase(name)) {
				// These tags write into the entity opened by the last items tag, so they must
				// appear inside an items element.
				iEntity.setmPhototime(parser.nextText());
			} else if ("photostatus".equalsIgnoreCase(name)) {
				iEntity.setmPhotostatus(parser.nextText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		// Adds the entity only when its items element closes, so an entry is listed once all its
		// inner tags are read.
		if ("items".equalsIgnoreCase(parser.getName())) {
			mInfoDataList.add(iEntity);
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {

	}

}
