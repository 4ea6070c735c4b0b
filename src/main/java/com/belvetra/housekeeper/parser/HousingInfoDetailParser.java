/*
 * Turns an XML response into DetailHaEntity objects. Each resultlist element starts a new entity,
 * and the tags inside it fill that entity's fields from their text and attributes. When resultlist
 * closes, the entity is added to the inherited mInfoDataList. rEntity holds the entity being
 * built: startTag writes into it and endTag adds it to the list, so field tags only work after
 * their resultlist start tag. startDocument must run before any resultlist end tag, since it
 * creates the list that endTag adds to.
 */
package com.belvetra.housekeeper.parser;

import com.lib.util.Util;

import com.belvetra.housekeeper.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDetailParser extends BaseXmlParser<DetailHaEntity> {
    /** 查询得到的根实体 */
    private DetailHaEntity rEntity;
    @Override
    public String toString() {
        // Reports only the entity currently held in rEntity, not the collected list.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("FythadetailXmlParser [");
        sBuilder.append("rEntity=");
        sBuilder.append(rEntity);
        sBuilder.append("]");
        return sBuilder.toString();
    }
 
    /** get R 实体*/
    public DetailHaEntity getrEntity() {
        return rEntity;
    }
    
    /** set R 实体   */
    public void setrEntity(DetailHaEntity rEntity) {
        // Setting the entity mid-parse makes later field tags write into the given object until
        // the next resultlist start tag.
        this.rEntity = rEntity;
    }

    @Override
    protected void startDocument(XmlPullParser xpp) {
        super.startDocument(xpp);
        // A fresh list per document keeps entities from an earlier parse out of this one; each
        // later resultlist end tag adds to it.
        mInfoDataList = new ArrayList<DetailHaEntity>();
    }

    @Override
    protected void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        String tagName = xpp.getName();
        
        /** 根据标签名字的不同,进行不同的解析  */
        if (tagName != null) {
            try {
                // Tag names are compared ignoring case, so ResultList also starts a new entity;
                // tags not listed below are skipped.
                if (tagName.equalsIgnoreCase("resultlist")) {
                    rEntity = new DetailHaEntity();
                    rEntity.setmType(xpp.getAttributeValue(null, "type"));//type
                } else if (tagName.equalsIgnoreCase("id")) {
                    // Each text field is read with nextText, so the element's text is consumed
                    // here and never reaches startText.
                    rEntity.setmId(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("street")) {
                    // The attribute is read before nextText, because nextText reads the element's
                    // text and leaves the parser on the end tag, where attributes are no longer
                    // available.
                    rEntity.setmStreetId(xpp.getAttributeValue(null, "id"));
                    rEntity.setmStreetValue(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("district")) {
                    rEntity.setmDistrictId(xpp.getAttributeValue(null, "id"));
                    rEntity.setmDistrict(xpp.nextText());
                } else if (tagName.equalsIgnoreCase("name")) {
                    rEntity.setmName(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("incomehouse")) {
                    rEntity.setmIncomehouse(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("imagecount")) {
                    rEntity.setmImagecount(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("imageurl")) {
                    rEntity.setmImageurl(xpp.nextText());                   
                }else if (tagName.equalsIgnoreCase("phases")) {
                    rEntity.setmPhasesT(xpp.getAttributeValue(null, "t"));
                    rEntity.setmPhases(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("price")) {
                    rEntity.setmPrice(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("pricerise")) {
                    rEntity.setmPricerise(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("leaseprice")) {
                    rEntity.setmLeaseprice(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("leasepricerise")) {
                    rEntity.setmLeasepricerise(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("detail")) {
                    rEntity.setmDetail(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("pageview")) {
                    rEntity.setmPageview(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("salesum")) {
                    rEntity.setmSalesum(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("salephases")) {
                    rEntity.setmSalePhases(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("leasesum")) {
                    rEntity.setmLeasesum(xpp.nextText());                   
                }else if (tagName.equalsIgnoreCase("location")) {
                    rEntity.setmLocation(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("phone")) {
                    // The phone element's text is stored through setmCos.
                    rEntity.setmCos(xpp.nextText());
                }else if (tagName.equalsIgnoreCase("item")) {
                    // Each item becomes its own entity holding the name attribute and the element
                    // text, appended in document order; two items with the same name are both
                    // kept.
                    DetailHaItemEntity iIEntity = new DetailHaItemEntity();
                    iIEntity.setmName(xpp.getAttributeValue(null, "name"));
                    iIEntity.setmValue(xpp.nextText());
                    rEntity.getmItemlist().add(iIEntity);
                }else if (tagName.equalsIgnoreCase("newprice")){
                    rEntity.setmNewPrice(xpp.nextText());
                }            
            } catch (XmlPullParserException e) {
                // A read failure is printed and swallowed, leaving that field unset while parsing
                // goes on with the next event.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        if (xpp != null) {
            String endTagName = xpp.getName();
            // Only a closing resultlist adds anything; other end tags are ignored.
            if(!Util.isEmpty(endTagName)){
                if (endTagName.equalsIgnoreCase("resultlist")) {
                    // Adds the entity that the matching resultlist start tag created; a document
                    // with two resultlist elements yields two entries.
                    mInfoDataList.add(rEntity);
                }
            }
        }
    }

    /**
     * Left empty because text is pulled directly with nextText in startTag.
     */
    @Override
    protected void startText(XmlPullParser xpp) {
        
    }

}
