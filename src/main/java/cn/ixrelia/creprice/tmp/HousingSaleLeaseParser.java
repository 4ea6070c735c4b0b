/*
 * Pull-parser callback that builds housing listing entities from a result XML document. A
 * resultlist start tag records the type, total and skip attributes. Each forsale or lease start
 * tag begins a new entity that the following child tags fill through nextText, and its end tag
 * appends the entity to the inherited mInfoDataList. Sale and lease results share one entity type
 * and one tag map.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.entity.HousingSaleLeaseEntity;

import org.xmlpull.v1.XmlPullParser;

public class HousingSaleLeaseParser extends JsonParseCallback<HousingSaleLeaseEntity> {
	
	/**
	 * Entity being filled; replaced at each forsale or lease start and left pointing at the last
	 * one afterwards.
	 */
	private HousingSaleLeaseEntity tEntity = null;
	private String mType = "";
	/**
	 * Starts at "0" but is overwritten with null when the resultlist tag has no total attribute.
	 */
	private String mTotal = "0";
	private String mSkip = "";
	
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
		String tag = parser.getName();
		
		try{
			if("resultlist".equalsIgnoreCase(tag)){
				// getAttributeValue returns null for absent attributes, so missing type or skip
				// store null.
				setmType(parser.getAttributeValue(null, "type"));
				setmTotal(parser.getAttributeValue(null, "total"));
				try{
					setmSkip(parser.getAttributeValue(null, "skip"));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("forsale".equalsIgnoreCase(tag) ||"lease".equalsIgnoreCase(tag)){
				// A child tag seen before any forsale or lease tag finds tEntity null; the
				// resulting exception is printed and that field is lost.
				tEntity = new HousingSaleLeaseEntity();
			}else if("id".equalsIgnoreCase(tag)){
				tEntity.setmId(parser.nextText());
			}else if("ha".equalsIgnoreCase(tag)){
				// The id attribute is read before nextText, because nextText moves the parser past
				// the start tag, where attributes are no longer available.
				tEntity.setmHaId(parser.getAttributeValue(null, "id"));
				tEntity.setmHa(parser.nextText());
			}
			else if("street".equalsIgnoreCase(tag)){
				tEntity.setmStreetId(parser.getAttributeValue(null, "id"));
				tEntity.setmStreet(parser.nextText());
			}
			else if("district".equalsIgnoreCase(tag)){
				tEntity.setmDistrictId(parser.getAttributeValue(null, "id"));
				tEntity.setmDistrict(parser.nextText());
			}else if("name".equalsIgnoreCase(tag)){
				tEntity.setmName(parser.nextText());
			}else if("br".equalsIgnoreCase(tag)){
				tEntity.setmBr(parser.nextText());
			}else if("lr".equalsIgnoreCase(tag)){
				tEntity.setmLr(parser.nextText());
			}
			else if("cr".equalsIgnoreCase(tag)){
				tEntity.setmCr(parser.nextText());
			}
			else if("ba".equalsIgnoreCase(tag)){
				tEntity.setmBa(parser.nextText());
			}
			else if("address".equalsIgnoreCase(tag)){
				tEntity.setmAddress(parser.nextText());
			}else if("totalprice".equalsIgnoreCase(tag)){
				tEntity.setmTotalPrice(parser.nextText());
			}
			else if("areasize".equalsIgnoreCase(tag)){
				tEntity.setmAreaSize(parser.nextText());
			}
			else if("imagecount".equalsIgnoreCase(tag)){
				tEntity.setmImageCount(parser.nextText());
			}
			else if("offercls".equalsIgnoreCase(tag)){
				tEntity.setmOffercls(parser.nextText());
			}
			else if("floor".equalsIgnoreCase(tag)){
				tEntity.setmFloor(parser.nextText());
			}
			else if("publish".equalsIgnoreCase(tag)){	
				tEntity.setmPublish(parser.nextText());
			}
			else if("flush".equalsIgnoreCase(tag)){
				tEntity.setmFlush(parser.nextText());
			}
			else if("location".equalsIgnoreCase(tag)){
				tEntity.setmLocation(parser.nextText());
			}
			else if("distance".equalsIgnoreCase(tag)){
				tEntity.setmDistance(parser.nextText());
			}	
			else if("price".equalsIgnoreCase(tag)){
				tEntity.setmPrice(parser.nextText());
			}
			else if("leasetype".equalsIgnoreCase(tag)){
				tEntity.setmLeaseType(parser.nextText());
			}
			else if("newprice".equalsIgnoreCase(tag)){
				tEntity.setmNewPrice(parser.nextText());
			}
			else if("infolevel".equalsIgnoreCase(tag)){
				tEntity.setmInfoLevel(parser.nextText());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void startText(XmlPullParser parser) {
	}

	
	@Override
	protected void endTag(XmlPullParser parser) {
		String tag = parser.getName();
		if("forsale".equalsIgnoreCase(tag) || "lease".equalsIgnoreCase(tag)){
			// Appends the reference filled since the matching start tag; the next start tag makes
			// a fresh entity, so appended items are not overwritten.
			mInfoDataList.add(tEntity);
		}
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmTotal() {
		return mTotal;
	}

	public void setmTotal(String mTotal) {
		this.mTotal = mTotal;
	}

	public String getmSkip() {
		return mSkip;
	}

	public void setmSkip(String mSkip) {
		this.mSkip = mSkip;
	}
	
	

}
