/*
 * Builds DrawSectionEntity objects from pull-parsed trend-chart XML, matching element names
 * without regard to case. startTag creates an entity for each structural element and keeps the
 * latest section, table, poly/bar chart, row and data point in fields. Child elements such as col,
 * x or y1 therefore write into whichever parent opened last. currentDraw marks being inside
 * drawtable and decides where message text goes. endTag clears that mark and, when drawsection
 * closes, appends the section to the inherited mInfoDataList.
 */
package com.lib.parse;

import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawPolyBarEntity;
import cn.ixrelia.creprice.basic.entity.DrawRowEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import cn.ixrelia.creprice.basic.entity.DrawTableEntity;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.Util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//趋势图解析
//重写父类的startTag和endTag方法以处理XML中的元素

public class TrendMapParser extends BaseXmlParser<DrawSectionEntity> {
	
	/**
	 * Replaced at each drawsection start; this initial instance only receives children that appear
	 * before any drawsection.
	 */
	private DrawSectionEntity dsEntity = new DrawSectionEntity();
	private DrawTableEntity t_TableEntity = null;
	private DrawPolyBarEntity t_PolyBarEntity = null;
	private DrawRowEntity t_RowEntity = null;
	private DrawDataEntity t_DataEntity = null;
	/**
	 * Holds "drawtable" between a drawtable start and its end tag and is null otherwise; only
	 * message routing reads it.
	 */
	private String currentDraw = null;
	
	@Override
	public String toString() {
		return "FislXmlParser [dsEntity=" + dsEntity + "]";
	}

	//构造方法
	public TrendMapParser(){
	}
	
	//Getters and Setters
	public DrawSectionEntity getDsEntity() {
		return dsEntity;
	}

	public void setDsEntity(DrawSectionEntity dsEntity) {
		this.dsEntity = dsEntity;
	}
	//End of Getters and Setters
	
	@Override
	protected void startDocument(XmlPullParser xpp) {
		super.startDocument(xpp);
	}

	@Override
	protected void endDocument(XmlPullParser xpp) {
		super.endDocument(xpp);
	}

	@Override
	protected void startText(XmlPullParser xpp) {
		
	}

	@Override
	protected void startTag(XmlPullParser xpp) {
		String tagName = xpp.getName();
		if(tagName == null) { return; }
		
		if(tagName.equalsIgnoreCase("drawsection")){
			// A fresh instance per section keeps a section already added to mInfoDataList from
			// being changed by the next one.
			dsEntity = new DrawSectionEntity();
			dsEntity.setmCaption(xpp.getAttributeValue(null, "caption"));
		}else if(tagName.equalsIgnoreCase("drawtable")){
			currentDraw = "drawtable";
			t_TableEntity = new DrawTableEntity();
			dsEntity.setmDrawTable(t_TableEntity);

		}else if(tagName.equalsIgnoreCase("drawpoly") || tagName.equalsIgnoreCase("drawbar")){//曲线或柱状图
			// drawpoly and drawbar fill the same entity type; getAttributeValue gives null for any
			// attribute the tag lacks.
			t_PolyBarEntity = new DrawPolyBarEntity();
			dsEntity.setmDrawPolyBar(t_PolyBarEntity);
			
			t_PolyBarEntity.setmUnit(xpp.getAttributeValue(null, "unit"));
			t_PolyBarEntity.setmValid(xpp.getAttributeValue(null, "valid"));
			t_PolyBarEntity.setmValidata(xpp.getAttributeValue(null, "validata"));
			t_PolyBarEntity.setmMin(xpp.getAttributeValue(null, "min"));
			t_PolyBarEntity.setmMax(xpp.getAttributeValue(null, "max"));
			
		}else if(tagName.equalsIgnoreCase("message")){
			// Inside drawtable, message text belongs to the table; anywhere else it goes to the
			// latest poly/bar entity. nextText reads the element's text and leaves the parser on
			// its end tag.
			if(currentDraw != null && currentDraw.equalsIgnoreCase("drawtable")){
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
		}else if(tagName.equalsIgnoreCase("row")){
			t_RowEntity = new DrawRowEntity();
			// The row is stored only if the table's list exists; otherwise it is still current, so
			// its col values go to an unstored row.
			if(t_TableEntity.getmRowList() != null){
				t_TableEntity.getmRowList().add(t_RowEntity);
			}
		}else if(tagName.equalsIgnoreCase("col")){
			if(t_RowEntity.getmRow() != null){
				try {
					t_RowEntity.getmRow().add(xpp.nextText());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if(tagName.equalsIgnoreCase("data")){
			t_DataEntity = new DrawDataEntity();
			if(t_PolyBarEntity.getmDataList() != null){
				t_PolyBarEntity.getmDataList().add(t_DataEntity);
			}
		}else if(tagName.equalsIgnoreCase("x")){
			try {
				String value = xpp.nextText();
				// Two to four digits, '-' or '.', then one or two digits: "2014-8" and "2014.08"
				// match and go through strToDate with "yyyy-MM", while "2014-08-01" fails and is
				// kept as text.
				if(value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")){//如：2014-8、2014-08
					t_DataEntity.setmX(StringUtils.strToDate(value, "yyyy-MM"));
				}else{
					t_DataEntity.setmX(value);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(tagName.equalsIgnoreCase("y1")){
			try {
				t_DataEntity.setmY1(xpp.nextText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(tagName.equalsIgnoreCase("y2")){
			try {
				t_DataEntity.setmY2(xpp.nextText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(tagName.equalsIgnoreCase("cont")){
			try {
				t_DataEntity.setmCont(xpp.nextText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(tagName.equalsIgnoreCase("proptype")){
			try {
				t_DataEntity.setmPropType(xpp.nextText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(tagName.equalsIgnoreCase("bldgtype")){
			try {
				t_DataEntity.setmBldgType(xpp.nextText());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		String tagName = xpp.getName();
		// notEmpty is checked before equalsIgnoreCase so a missing name is skipped; leaving
		// drawtable sends later message text to the poly/bar entity.
		if(Util.notEmpty(tagName) && tagName.equalsIgnoreCase("drawtable")){
			currentDraw = null;
		}else if(Util.notEmpty(tagName) && tagName.equalsIgnoreCase("drawsection")){
			// A section is published only when its closing tag is seen, after all its children
			// have been filled in.
			mInfoDataList.add(dsEntity);
		}
	}

}
