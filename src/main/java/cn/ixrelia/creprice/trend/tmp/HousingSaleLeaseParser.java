/*
 * Turns an XML list of sale and lease listings into HousingSaleLeaseEntity objects collected in
 * the inherited mInfoDataList. startTag creates a new entity at each forsale or lease element and
 * fills it from the text of the child elements it recognizes, and endTag appends that same entity
 * when the matching closing tag arrives. The currentEntity field is the only state shared by the
 * two callbacks, so field elements are expected inside a forsale or lease element. All tag names
 * are compared case-insensitively.
 */
package cn.ixrelia.creprice.trend.tmp;

import com.ixlezo.entity.HousingSaleLeaseEntity;
import cn.ixrelia.creprice.basic.parser.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class HousingSaleLeaseParser extends BaseXmlParser<HousingSaleLeaseEntity> {

	/**
	 * Holds the entity being filled. It is null until the first forsale or lease start tag and is
	 * replaced, not cleared, at each new one.
	 */
	private HousingSaleLeaseEntity currentEntity = null;

	@Override
	protected void endDocument(XmlPullParser parser) {
		super.endDocument(parser);
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		String name = parser.getName();
		// Adds the entity built since the matching start tag; closing tags of any other element do
		// nothing. Sale and lease records share one list, so they keep their document order.
		if ("forsale".equalsIgnoreCase(name)
				|| "lease".equalsIgnoreCase(name)) {
			mInfoDataList.add(currentEntity);
		}
	}

	@Override
	protected void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
	}

	@Override
	protected void startTag(XmlPullParser parser) {
		String name = parser.getName();
		try {
			if ("resultlist".equalsIgnoreCase(name)) {
				parser.getAttributeValue(null, "type");
				parser.getAttributeValue(null, "total");
				try {
					parser.getAttributeValue(null, "skip");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("forsale".equalsIgnoreCase(name)
					|| "lease".equalsIgnoreCase(name)) {
				// 创建一个entity类，用于存储解析过来的每条信息
				currentEntity = new HousingSaleLeaseEntity();
			} else if ("id".equalsIgnoreCase(name)) {
				// nextText returns the element's text and leaves the parser positioned on that
				// element's end tag.
				currentEntity.setmId(parser.nextText());
			} else if ("ha".equalsIgnoreCase(name)) {
				// For ha, street and district the id attribute is read before nextText, because
				// attributes are only available while the parser is on the start tag.
				String id = parser.getAttributeValue(null, "id");
				currentEntity.setmHaId(id);
				currentEntity.setmHa(parser.nextText());
			} else if ("street".equalsIgnoreCase(name)) {
				String id = parser.getAttributeValue(null, "id");
				currentEntity.setmStreetId(id);
				currentEntity.setmStreet(parser.nextText());
			} else if ("district".equalsIgnoreCase(name)) {
				String id = parser.getAttributeValue(null, "id");
				currentEntity.setmDistrictId(id);
				currentEntity.setmDistrict(parser.nextText());
			} else if ("name".equalsIgnoreCase(name)) {
				currentEntity.setmName(parser.nextText());
			} else if ("br".equalsIgnoreCase(name)) {
				currentEntity.setmBr(parser.nextText());
			} else if ("lr".equalsIgnoreCase(name)) {
				currentEntity.setmLr(parser.nextText());
			} else if ("cr".equalsIgnoreCase(name)) {
				currentEntity.setmCr(parser.nextText());
			} else if ("ba".equalsIgnoreCase(name)) {
				currentEntity.setmBa(parser.nextText());
			} else if ("address".equalsIgnoreCase(name)) {
				currentEntity.setmAddress(parser.nextText());
			} else if ("totalprice".equalsIgnoreCase(name)) {
				currentEntity.setmTotalPrice(parser.nextText());
			} else if ("areasize".equalsIgnoreCase(name)) {
				currentEntity.setmAreaSize(parser.nextText());
			} else if ("imagecount".equalsIgnoreCase(name)) {
				currentEntity.setmImageCount(parser.nextText());
			} else if ("offercls".equalsIgnoreCase(name)) {
				currentEntity.setmOffercls(parser.nextText());
			} else if ("floor".equalsIgnoreCase(name)) {
				currentEntity.setmFloor(parser.nextText());
			} else if ("publish".equalsIgnoreCase(name)) {
				currentEntity.setmPublish(parser.nextText());
			} else if ("flush".equalsIgnoreCase(name)) {
				currentEntity.setmFlush(parser.nextText());
			} else if ("location".equalsIgnoreCase(name)) {
				currentEntity.setmLocation(parser.nextText());
			} else if ("distance".equalsIgnoreCase(name)) {
				currentEntity.setmDistance(parser.nextText());
			} else if ("price".equalsIgnoreCase(name)) {
				currentEntity.setmPrice(parser.nextText());
			} else if ("leasetype".equalsIgnoreCase(name)) {
				currentEntity.setmLeaseType(parser.nextText());
			} else if ("newprice".equalsIgnoreCase(name)) {
				currentEntity.setmNewPrice(parser.nextText());
			} else if ("infolevel".equalsIgnoreCase(name)) {
				currentEntity.setmInfoLevel(parser.nextText());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text events are ignored because each field's text is already pulled with nextText in
	 * startTag.
	 */
	@Override
	protected void startText(XmlPullParser parser) {
	}
}
