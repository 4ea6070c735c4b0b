/*
 * Builds price trend chart and table data from XML. Each drawsection element starts a
 * DrawSectionEntity that receives a table and a poly or bar chart, and the entity is added to the
 * inherited mInfoDataList when that element closes. The parser keeps the current section, table,
 * chart, row and data point in fields. Each child tag writes into the latest of these opened above
 * it, so rows need a preceding drawtable and cols a row. Likewise x, y1, y2, cont, proptype and
 * bldgtype need a data element. currentDraw records whether the parser is inside a drawtable,
 * which decides where a message goes.
 */
package com.belvetra.housekeeper.parser;

import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawPolyBarEntity;
import cn.ixrelia.creprice.basic.entity.DrawRowEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import cn.ixrelia.creprice.basic.entity.DrawTableEntity;
import com.belvetra.housekeeper.util.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 价格走势图XML解析类
 */
public class TrendMapParser extends BaseXmlParser<DrawSectionEntity> {
    /** 每个小区历史走势的根实体 */
    private DrawSectionEntity dsEntity = new DrawSectionEntity();
    /** 表格内容 */
    private DrawTableEntity t_TableEntity = null;
    /** 折线图 */
    private DrawPolyBarEntity t_PolyBarEntity = null;
    /** 表格内容  行 */
    private DrawRowEntity t_RowEntity = null;
    /** 折线图 内容 */
    private DrawDataEntity t_DataEntity = null;    
    /** 判断节点开始的标示 */
    private String currentDraw = null;
    
    @Override
    public String toString() {
        // Shows only the section held in dsEntity, the latest one parsed, rather than the whole
        // list.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("FislXmlParser [");
        sBuilder.append("dsEntity=");
        sBuilder.append(dsEntity);
        sBuilder.append("]");
        return sBuilder.toString();
    }

    /** get 的走势实体*/
    public DrawSectionEntity getDsEntity() {
        return dsEntity;
    }
    
    /** set 的走势实体    */
    public void setDsEntity(DrawSectionEntity dsEntity) {
        this.dsEntity = dsEntity;
    }

    /**
     * This method does not replace dsEntity; a new instance is created at each drawsection
     * start tag.
     */
    @Override
    protected void startDocument(XmlPullParser xpp) {
        // Nothing is reset here, so currentDraw and the other current fields carry over from an
        // earlier parse with this instance until matching start tags replace them.
        super.startDocument(xpp);
    }

    @Override
    protected void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        String tagName = xpp.getName();
        if (tagName != null) {
            if (tagName.equalsIgnoreCase("drawsection")) {
                // A new section object per drawsection keeps sections already in the list from
                // being changed by later tags.
                dsEntity = new DrawSectionEntity();
                dsEntity.setmCaption(xpp.getAttributeValue(null, "caption"));
            } else if (tagName.equalsIgnoreCase("drawtable")) {
                // Marks the parser as inside a table so message tags go to the table until
                // drawtable closes.
                currentDraw = "drawtable";
                t_TableEntity = new DrawTableEntity();
                dsEntity.setmDrawTable(t_TableEntity);
            } else if (tagName.equalsIgnoreCase("drawpoly") || tagName.equalsIgnoreCase("drawbar")) {
                // drawpoly and drawbar are handled alike; both produce a DrawPolyBarEntity, and
                // its unit, valid, validata, min and max attributes are copied from the start tag.
                t_PolyBarEntity = new DrawPolyBarEntity();
                dsEntity .setmDrawPolyBar(t_PolyBarEntity);
                t_PolyBarEntity.setmUnit(xpp.getAttributeValue(null, "unit"));
                t_PolyBarEntity.setmValid(xpp.getAttributeValue(null, "valid"));
                t_PolyBarEntity.setmValidata(xpp.getAttributeValue(null, "validata"));
                t_PolyBarEntity.setmMin(xpp.getAttributeValue(null, "min"));
                t_PolyBarEntity.setmMax(xpp.getAttributeValue(null, "max"));
            } else if (tagName.equalsIgnoreCase("message")) {
                // Inside a drawtable the message belongs to the table; outside one it is stored on
                // the most recently opened chart.
                if(currentDraw!=null && currentDraw.equalsIgnoreCase("drawtable")){
                    try {
                        t_TableEntity.setmMessage(xpp.nextText());
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        t_PolyBarEntity.setmMessage(xpp.nextText());
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
               } else if (tagName.equalsIgnoreCase("row")) {
                   t_RowEntity = new DrawRowEntity();
                   // A row is still kept as the current row for its col tags even when the table
                   // has no row list, but it is then not stored in the table.
                   if(t_TableEntity.getmRowList()!=null){
                       t_TableEntity.getmRowList().add(t_RowEntity);
                   }
               } else if (tagName.equalsIgnoreCase("col")) {
                   if(t_RowEntity.getmRow()!=null){
                       try {
                           // Column values are appended in document order as plain strings.
                           t_RowEntity.getmRow().add(xpp.nextText());
                       } catch (XmlPullParserException e) {
                           e.printStackTrace();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               } else if (tagName.equalsIgnoreCase("data")) {
                   t_DataEntity = new DrawDataEntity();
                   // As with rows, a data point is attached only when the chart's data list
                   // exists; its later tags still fill it.
                   if(t_PolyBarEntity.getmDataList()!=null){
                       t_PolyBarEntity.getmDataList().add(t_DataEntity);
                   }
               } else if (tagName.equalsIgnoreCase("x")) {
                   try {
                       String value = xpp.nextText();
                       // A value of two to four digits, then a dash or dot, then one or two digits
                       // is passed through StringUtils.strToDate with the yyyy-MM pattern; any
                       // other text, such as a plain label, is stored as read.
                       if (value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")) {
                           t_DataEntity.setmX(StringUtils.strToDate(value, "yyyy-MM"));
                       } else {
                           t_DataEntity.setmX(value);
                       }
                   } catch (XmlPullParserException e) {
                       // As elsewhere, a read error is printed and the value is skipped.
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } else if (tagName.equalsIgnoreCase("y1")) {
                   try {
                       // y1, y2, cont, proptype and bldgtype all fill the data point opened by the
                       // latest data tag.
                       t_DataEntity.setmY1(xpp.nextText());
                   } catch (XmlPullParserException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } else if (tagName.equalsIgnoreCase("y2")) {
                   try {
                       t_DataEntity.setmY2(xpp.nextText());
                   } catch (XmlPullParserException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } else if (tagName.equalsIgnoreCase("cont")) {
                   try {
                       t_DataEntity.setmCont(xpp.nextText());
                   } catch (XmlPullParserException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } else if (tagName.equalsIgnoreCase("proptype")) {
                   try {
                       t_DataEntity.setmPropType(xpp.nextText());
                   } catch (XmlPullParserException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } else if (tagName.equalsIgnoreCase("bldgtype")) {
                   try {
                       t_DataEntity.setmBldgType(xpp.nextText());
                   } catch (XmlPullParserException e) {
                       e.printStackTrace();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               } 
        }
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        String endTagName = xpp.getName();
        // Closing drawtable clears the marker, so any later message tag is stored on the chart.
        if(endTagName.equalsIgnoreCase("drawtable")){
            currentDraw = null;
        }else if(endTagName.equalsIgnoreCase("drawsection")){
            // The dsEntity of the drawsection that just closed is added.
            mInfoDataList.add(dsEntity);
        }
    }

    /**
     * Empty because every text value is read with nextText inside startTag.
     */
    @Override
    protected void startText(XmlPullParser xpp) {
        
    }

}
