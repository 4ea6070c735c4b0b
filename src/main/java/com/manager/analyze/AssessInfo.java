/*
 * Holds one assessment report, for either sale or lease. It has an id and a city code plus
 * optional parts: summary, beta, result list, result bar and drawing. readFromXml picks sale or
 * lease from the tag name, then fills each part from the matching child element. writeToXml writes
 * the parts back inside a "forsale" or "lease" element in a fixed order. The city code is handed
 * to the result list before it parses, so the list and its records inherit it when the results
 * element has no city of its own.
 */
package com.manager.analyze;

import com.lib.data.XmlStorable;
import com.lib.toolkit.XmlUtil;
import com.manager.lib.general.Data.graph.FytBeta;
import com.manager.lib.general.Data.graph.FytDraw;
import com.manager.lib.general.Data.graph.FytResultBar;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class AssessInfo implements XmlStorable,Serializable {
	private static final long serialVersionUID = -7950036173762059908L;
	
	public String id;
	public String cityCode;//cirtyid
	public boolean isSale=false;	
	public String realPrice1;
	public String realPrice2;
	
	
	public float longitude=0.0f;//经度
	public float latitude=0.0f;//纬度
	public AssesInfoSummary summary;
	public FytBeta beta;
	public AssesHouseInfoList houseList;
	public FytResultBar bar;
	public FytDraw fytDraw;
	/** 发起估价后服务器给的出售、出租估价报告编号 */
	private String forsaleId;
	private String leaseId;
	

	/**
	 * Instances can be created only within this package or by subclasses; AssessInfoGroup creates
	 * them while reading.
	 */
	protected AssessInfo(){
		
	}
	
	public String getForsaleId() {
		return forsaleId;
	}

	public String getLeaseId() {
		return leaseId;
	}

	public void readFromXml(Node node) {
		readFromXml(node,node.getNodeName());
	}
	
	public void readFromXml(Node node, String tag) {
		// Any tag other than "forsale" (case ignored) is read as a lease report.
		if ("forsale".equalsIgnoreCase(tag)){
			isSale=true;
		}else {
			isSale=false;
		}	
		// These parts are cleared so a re-read does not keep parts the new XML lacks. fytDraw is
		// not cleared, so an earlier drawing survives when the new XML has none.
		this.summary=null;
		this.beta=null;
		this.houseList=null;
		this.bar=null;
		
		// The previous id and city are saved so that an empty "id" or "city" text falls back to
		// them instead of clearing the field.
		String tmpCity = cityCode;
		String tmpStr = this.id;		
		Node child=node.getFirstChild();
		String tmp;
		while(child!=null){
			if (child.getNodeType()==Node.ELEMENT_NODE){
				tmp=child.getNodeName();
				if ("id".equals(tmp)){
					id=XmlUtil.getNodeText(child);
					if (id==null || id.length()==0){
						id=tmpStr;
					}
				}else if ("city".equals(tmp)){
					cityCode=XmlUtil.getNodeText(child);
					if (cityCode==null || cityCode.length()==0){
						cityCode=tmpCity;
					}
				}else if("summary".equals(tmp)){
					summary=new AssesInfoSummary();
					summary.readFromXml(child, tmp);
				}else if("beta".equals(tmp)){
					beta=new FytBeta();
					beta.readFromXml(child,tmp);
				}else if ("results".equals(tmp)){
					houseList=new AssesHouseInfoList();
					// This must precede houseList.readFromXml, which uses the value when the
					// results element lacks a city attribute. If "results" comes before "city" in
					// the XML, the list receives the older city code.
					houseList.city=this.cityCode;
					houseList.readFromXml(child, tmp);
				}else if ("resultbar".equals(tmp)){
					bar=new FytResultBar();
					bar.readFromXml(child, tmp);
					// The first bar item's x is set to the summary's minimum unit price. This
					// is skipped without "summary" earlier in the XML or without a bar item.
					if (this.summary!=null && bar.items!=null && bar.items.size()>0){
						bar.items.get(0).x=this.summary.unitPrice_min;
					}
				}
				else if (tmp.equals("fytdraw")){
					fytDraw = new FytDraw();
					fytDraw.readFromXml(child);	
				}

				
			}
			
			child=child.getNextSibling();
			
		}	
		
	}
	
	
	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		// Output order is id, city, summary, beta, results, resultbar, fytdraw. City therefore
		// precedes results, and summary precedes resultbar, which are the orders readFromXml
		// relies on when this output is read back.
		if (isSale){
			serializer.startTag(null, "forsale");
		}else {
			serializer.startTag(null, "lease");
		}
		
		XmlUtil.writeElement(serializer,"id",id);
		XmlUtil.writeElement(serializer,"city",cityCode);
		
		if (summary!=null){
			summary.writeToXml(serializer);
		}
		if (beta!=null){
			beta.writeToXml(serializer);
		}
		if (houseList!=null){
			houseList.writeToXml(serializer);
		}
		if (bar!=null){
			bar.writeToXml(serializer);
		}
		if (fytDraw!=null){
			fytDraw.writeToXml(serializer);
		}
		
		if (isSale){
			serializer.endTag(null, "forsale");
		}else {
			serializer.endTag(null, "lease");
		}
	}
	
	
}
