/*
 * Builds one DetailHaEntity per resultlist element from XML pull-parser callbacks for an estate
 * detail response. startDocument gives each parse a new working list. The resultlist start tag
 * creates the entity and records its type attribute, child tags fill its fields, and the
 * resultlist end tag appends the entity to that list. Repeated item tags each add a name-value
 * pair to the entity's item list.
 */
package cn.ixrelia.creprice.tmp;


import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.belvetra.housekeeper.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;

/**
 * 楼盘详情
 */
public class HousingInfoDetailParser extends BaseXmlParser<DetailHaEntity> {
    /**
     * The entity being filled; it is null until the first resultlist start tag, so child tags
     * before that have no entity to write into.
     */
    private DetailHaEntity rEntity;

    @Override
    protected void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
    }

    @Override
    protected void endTag(XmlPullParser parser) {
        String mName = parser.getName();
        if(mName == null) {
            return;
        }
        // Only the closing resultlist tag commits the entity, so one entity is added per
        // resultlist element.
        if("resultlist".equalsIgnoreCase(mName)) {//resultlist
            mInfoDataList.add(rEntity);
        }
    }

    @Override
    protected void startText(XmlPullParser parser) {
    }

    public DetailHaEntity getrEntity() {
        return rEntity;
    }

    /**
     * Replacing the entity mid-parse redirects the remaining field tags, and the closing
     * resultlist tag adds whichever entity is set at that moment.
     */
    public void setrEntity(DetailHaEntity rEntity) {
        this.rEntity = rEntity;
    }

    @Override
    protected void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
        // A fresh list for each document keeps the results of an earlier parse out of this one.
        mInfoDataList = new ArrayList<DetailHaEntity>();
    }

    @Override
    protected void startTag(XmlPullParser parser) {
        String mName = parser.getName();
        if(mName == null) {
            return;
        }
        try {
            if("resultlist".equalsIgnoreCase(mName)) {//resultlist
                rEntity = new DetailHaEntity();
                rEntity.setmType(parser.getAttributeValue(null, "type"));
            } else if("id".equalsIgnoreCase(mName)) {//id
                rEntity.setmId(parser.nextText());
            } else if("street".equalsIgnoreCase(mName)) {//street
                // The id attribute is read before nextText, which moves the parser off the start
                // tag that carries it.
                rEntity.setmStreetId(parser.getAttributeValue(null, "id"));
                rEntity.setmStreetValue(parser.nextText());
            } else if("district".equalsIgnoreCase(mName)) {//district
                rEntity.setmDistrictId(parser.getAttributeValue(null, "id"));
                rEntity.setmDistrict(parser.nextText());
            } else if("name".equalsIgnoreCase(mName)) {//name
                rEntity.setmName(parser.nextText());
            } else if("incomehouse".equalsIgnoreCase(mName)) {//incomehouse
                rEntity.setmIncomehouse(parser.nextText());
            } else if("imagecount".equalsIgnoreCase(mName)) {//imagecount
                rEntity.setmImagecount(parser.nextText());
            } else if("imageurl".equalsIgnoreCase(mName)) {//imageurl
                rEntity.setmImageurl(parser.nextText());
            } else if("phases".equalsIgnoreCase(mName)) {//phases
                // The t attribute of phases is stored separately from the element's text.
                rEntity.setmPhasesT(parser.getAttributeValue(null, "t"));
                rEntity.setmPhases(parser.nextText());
            } else if("price".equalsIgnoreCase(mName)) {//price
                rEntity.setmPrice(parser.nextText());
            } else if("pricerise".equalsIgnoreCase(mName)) {//pricerise
                rEntity.setmPricerise(parser.nextText());
            } else if("leaseprice".equalsIgnoreCase(mName)) {//leaseprice
                rEntity.setmLeaseprice(parser.nextText());
            } else if("leasepricerise".equalsIgnoreCase(mName)) {//leasepricerise
                rEntity.setmLeasepricerise(parser.nextText());
            } else if("detail".equalsIgnoreCase(mName)) {//detail
                try {
                    // Any exception here is logged, and the entity keeps its
                    // earlier detail value.
                    rEntity.setmDetail(parser.nextText());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else if("pageview".equalsIgnoreCase(mName)) {//pageview
                rEntity.setmPageview(parser.nextText());
            } else if("salesum".equalsIgnoreCase(mName)) {//salesum
                rEntity.setmSalesum(parser.nextText());
            } else if("salephases".equalsIgnoreCase(mName)) {//salephases
                rEntity.setmSalePhases(parser.nextText());
            } else if("leasesum".equalsIgnoreCase(mName)) {//leasesum
                rEntity.setmLeasesum(parser.nextText());
            } else if("location".equalsIgnoreCase(mName)) {//location
                rEntity.setmLocation(parser.nextText());
            } else if("phone".equalsIgnoreCase(mName)) {//phone
                rEntity.setmCos(parser.nextText());
            } else if("item".equalsIgnoreCase(mName)) {//item
                // Each item tag becomes its own entry in document order; for example, two item
                // tags give two entries, each with its name attribute and text value.
                DetailHaItemEntity mItem = new DetailHaItemEntity();
                mItem.setmName(parser.getAttributeValue(null, "name"));
                mItem.setmValue(parser.nextText());
                rEntity.getmItemlist().add(mItem);
            } else if("newprice".equalsIgnoreCase(mName)) {//newprice
                rEntity.setmNewPrice(parser.nextText());
            }
        } catch(XmlPullParserException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "FythadetailXmlParser [rEntity=" + rEntity + "]";
    }

}
