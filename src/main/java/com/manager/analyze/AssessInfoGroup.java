/*
 * Groups a sale and a lease assessment with update metadata (a millisecond timestamp and a
 * formatted date) and an assessment type. readFromXml takes the timestamp and date from attributes
 * and falls back to the current time when the timestamp is not positive. It then builds an
 * AssessInfo for each "forsale" and "lease" child. writeToXml writes the timestamp, date and type,
 * followed by whichever reports exist.
 */
package com.manager.analyze;

import com.lib.data.DataType;
import com.lib.data.XmlStorable;
import com.lib.entity.AssessParam;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class AssessInfoGroup implements XmlStorable,Serializable {
	public String content;
	public String tag;
	public long updateTime=0;
	public String updateDate;
	public DataType.ESaleType type=DataType.ESaleType.both; //哪种评估

	public AssessInfo saleInfo;
	public AssessInfo leaseInfo;
	
	private boolean writeParam=true;
	public AssessParam param;
	


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Stores the time and derives updateDate from it with StringToolkit.formatDate and "-" as the
	 * separator. A zero or negative value, such as 0, leaves updateDate null.
	 */
	public void setUpdateTime(long value){
		updateTime=value;
		if (updateTime<=0){
			this.updateDate=null;
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		if (updateTime>=0){
			this.updateDate=StringToolkit.formatDate(cal, "-");
		}else {
			this.updateDate=null;
		}
	}

	public void readFromXml(Node node) {
		readFromXml(node,node.getNodeName());
	}

	public void readFromXml(Node node, String tag) {
		this.tag=tag;
		NamedNodeMap attr=node.getAttributes();
		// A non-positive result, including the 0L default, is replaced by the current time with a
		// freshly formatted date. Otherwise the "date" attribute is used as is, even when it is
		// absent.
		this.updateTime =StringToolkit.toLong(XmlUtil.getAttribute(attr, "update"),10,0L);
		if (this.updateTime<=0){
			this.setUpdateTime(System.currentTimeMillis());
		}else {
			this.updateDate =XmlUtil.getAttribute(attr, "date");
		}
		Node n=node.getFirstChild();
		String tmp;
		while(n!=null){
			if (n.getNodeType()==Node.ELEMENT_NODE){
				tmp=n.getNodeName();
				// Names are matched case-sensitively here, although AssessInfo compares "forsale"
				// ignoring case. A repeated child replaces the earlier report, and a report
				// missing from the XML keeps whatever was set before.
				if ("forsale".equals(tmp)){
					saleInfo=new AssessInfo();
					saleInfo.readFromXml(n,tmp);
				}else if ("lease".equals(tmp)){
					leaseInfo=new AssessInfo();
					leaseInfo.readFromXml(n,tmp);
				}
			}
			n=n.getNextSibling();
		}
	}
	
	public void writeToXml(XmlSerializer serializer,boolean writeParam)throws IOException{
		this.writeParam=writeParam;
		writeToXml(serializer);
	}
	
	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		boolean useTag= ((tag!=null) && (tag.length()!=0));
		if (useTag){
			serializer.startTag(null, tag);
		}
		// "update" is always written, even when it is 0. "date" is written only when non-empty.
		serializer.attribute(null, "update", Long.toString(this.updateTime));
		if (this.updateDate!=null && this.updateDate.length()!=0){
			serializer.attribute(null, "date", this.updateDate);
		}
		if (this.type!=null){
			// The type goes out as a child element holding the enum constant's name, such as
			// "both" for the default, and readFromXml does not read it back.
			XmlUtil.writeElement(serializer,"type",this.type.name());
		}		
		
		if (saleInfo!=null){
			saleInfo.writeToXml(serializer);
		}
		if (leaseInfo!=null){
			leaseInfo.writeToXml(serializer);
		}

		if (useTag){
			serializer.endTag(null, tag);
		}
		
	}

}
