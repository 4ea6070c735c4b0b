/*
 * Parses one detail response into a DetailHaEntity. A resultlist start creates the entity and
 * reads its type attribute, child elements fill its fields through nextText, and the resultlist
 * end adds it to mInfoDataList. The base class then hands that list to the listener. The latest
 * entity also stays in rEntity for the getter.
 */
package com.lib.parse;

import com.lib.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;
import com.lib.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDetailParser extends BaseXmlParser<DetailHaEntity> {

    /**
     * Replaced at each resultlist start; a value set through the setter lasts only until the next
     * parse reaches one.
     */
    private DetailHaEntity rEntity;

    @Override
    public String toString() {
        return "FythadetailXmlParser [rEntity=" + rEntity + "]";
    }

    public DetailHaEntity getrEntity() {
        return rEntity;
    }

    public void setrEntity(DetailHaEntity rEntity) {
        this.rEntity = rEntity;
    }

    @Override
    protected void startDocument(XmlPullParser xpp) {
        super.startDocument(xpp);
        // The base call has already made a list and posted onStart; this second new list is the
        // one endDocument hands over.
        mInfoDataList = new ArrayList<DetailHaEntity>();
    }

    @Override
    protected void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        // The base event loop always passes its parser, so no null check on xpp is made here.
        String tagName = xpp.getName();
        if (tagName == null) {
            return;
        }
        try {
            // Child tags must appear inside resultlist, because rEntity is null before the first
            // one.
            if (tagName.equalsIgnoreCase("resultlist")) {
                rEntity = new DetailHaEntity();
                rEntity.setmType(xpp.getAttributeValue(null, "type"));
            } else if (tagName.equalsIgnoreCase("id")) {
                rEntity.setmId(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("street")) {
                rEntity.setmStreetId(xpp.getAttributeValue(null, "id"));
                rEntity.setmStreetValue(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("district")) {
                rEntity.setmDistrictId(xpp.getAttributeValue(null, "id"));
                rEntity.setmDistrict(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("name")) {
                rEntity.setmName(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("incomehouse")) {
                rEntity.setmIncomehouse(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("imagecount")) {
                rEntity.setmImagecount(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("imageurl")) {
                rEntity.setmImageurl(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("phases")) {
                rEntity.setmPhasesT(xpp.getAttributeValue(null, "t"));
                rEntity.setmPhases(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("price")) {
                // Price text is converted through ParseUtil.getDouble before being stored;
                // leaseprice below is handled the same way.
                rEntity.setmPrice(ParseUtil.getDouble(xpp.nextText()));
            } else if (tagName.equalsIgnoreCase("pricerise")) {
                rEntity.setmPricerise(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("leaseprice")) {
                rEntity.setmLeaseprice(ParseUtil.getDouble(xpp.nextText()));
            } else if (tagName.equalsIgnoreCase("leasepricerise")) {
                rEntity.setmLeasepricerise(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("detail")) {
                rEntity.setmDetail(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("pageview")) {
                rEntity.setmPageview( xpp.nextText());
            } else if (tagName.equalsIgnoreCase("salesum")) {
                rEntity.setmSalesum(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("salephases")) {
                rEntity.setmSalePhases( xpp.nextText());
            } else if (tagName.equalsIgnoreCase("leasesum")) {
                rEntity.setmLeasesum(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("location")) {
                rEntity.setmLocation(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("phone")) {
                rEntity.setmCos(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("item")) {
                // Each item goes into the list in document order and into the map under its name
                // attribute.
                DetailHaItemEntity iIEntity = new DetailHaItemEntity();
                iIEntity.setmName(xpp.getAttributeValue(null, "name"));
                iIEntity.setmValue(xpp.nextText());
                rEntity.getmItemlist().add(iIEntity);
                rEntity.getItemMap().put(iIEntity.getmName(), iIEntity);
            } else if (tagName.equalsIgnoreCase("newprice")) {
                rEntity.setmNewPrice(xpp.nextText());
            }
        } catch (XmlPullParserException e) {
            // A failed nextText is logged and only that field is skipped.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        if (xpp == null) {
            return;
        }
        String tagName = xpp.getName();
        if (Util.isEmpty(tagName)) {
            return;
        }
        // Each resultlist end adds the current entity, so a response with several resultlist
        // elements yields several entries.
        if (tagName.equalsIgnoreCase("resultlist")) {
            mInfoDataList.add(rEntity);
        }
    }

    @Override
    protected void startText(XmlPullParser xpp) {
    }
}
