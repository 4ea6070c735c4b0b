/*
 * Parses image detail XML into DetailImgEntity objects using BaseXmlParser's event loop. The
 * resultlist attributes are kept in fields. Each items element starts a new entity that its item,
 * phototime and photostatus children fill, and its closing tag adds the entity to mInfoDataList,
 * which the listener receives through onFinished.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.entity.DetailImgEntity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDetailImageParser extends BaseXmlParser<DetailImgEntity> {

    private String mType = null;

    private String mImagecount = null;

    private String mUseimagecount = null;

    private DetailImgEntity iEntity = null;

    @Override
    public String toString() {
        return "Dealhaimages_secXmlParser [mType=" + mType + ", mImagecount=" + mImagecount + ", mUseimagecount=" + mUseimagecount + ", iEntity="
                + iEntity + "]";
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
        String tagName = null;
        tagName = xpp.getName();
        if (tagName != null) {
            try {
                // Attributes absent from resultlist are stored as null, and each parse overwrites
                // the previous values.
                if (tagName.equalsIgnoreCase("resultlist")) {
                    mType = xpp.getAttributeValue(null, "type");
                    mImagecount = xpp.getAttributeValue(null, "imagecount");
                    mUseimagecount = xpp.getAttributeValue(null, "useimagecount");
                } else if (tagName.equalsIgnoreCase("items")) {
                    iEntity = new DetailImgEntity();
                } else if (tagName.equalsIgnoreCase("item")) {
                    // The name attribute picks which size the item text is stored as: big, small
                    // or large, case-insensitively. Any other name is skipped without reading the
                    // text; that item's END_TAG then reaches endTag, where it is ignored.
                    String name = xpp.getAttributeValue(null, "name");
                    if (name.equalsIgnoreCase("big")) {
                        iEntity.setmItem_big(xpp.nextText());
                    } else if (name.equalsIgnoreCase("small")) {
                        iEntity.setmItem_small(xpp.nextText());
                    } else if (name.equalsIgnoreCase("large")) {
                        iEntity.setmItem_large(xpp.nextText());
                    }
                } else if (tagName.equalsIgnoreCase("phototime")) {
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
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        // Only the closing items tag adds an entity, so one entity is added per items element. It
        // carries whichever item, phototime and photostatus children came before that tag.
        if (xpp.getName().equalsIgnoreCase("items")) {
            mInfoDataList.add(iEntity);
        }
    }

    @Override
    protected void startText(XmlPullParser xpp) {

    }

}
