/*
 * Holds a page of AssesHouseInfo records plus list-level attributes: sale or lease type, title,
 * page number, total count and city code. readFromXml takes those attributes, then replaces the
 * records with one AssesHouseInfo per child element and copies the list's city into each.
 * writeToXml emits the attributes only when a tag is present, then writes every record in list
 * order.
 */
package com.manager.analyze;

import com.lib.data.XmlStorable;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class AssesHouseInfoList implements XmlStorable,Serializable {
	private static final long serialVersionUID = -885857466454082678L;

	/**
	 * Reached by callers only through size() and getItemAt(). getItemAt throws
	 * IndexOutOfBoundsException for a pos outside 0..size()-1.
	 */
	private ArrayList<AssesHouseInfo> houses=new ArrayList<AssesHouseInfo>();
	
	public String tag;
	public boolean isSale=false;
	public short page=0;
	public int totalCount=0;
	public String title;
	public String city; //城市code
	
	
	
	public int size(){
		return houses.size();
	}
	
	public AssesHouseInfo getItemAt(int pos){
		return houses.get(pos);
	}
	
	public void readFromXml(Node node) {
		readFromXml(node,node.getNodeName());
	}

	public void readFromXml(Node node, String tag) {
		this.tag = tag;
		NamedNodeMap attrs = node.getAttributes();
		String tmp=XmlUtil.getAttribute(attrs,"type");
		// A missing attribute, or any type other than "forsalelist" (case ignored), marks a lease
		// list.
		if (tmp!=null && "forsalelist".equalsIgnoreCase(tmp)){
			isSale=true;
		}else {
			isSale=false;
		}
		title=XmlUtil.getAttribute(attrs,"title");
		this.page=StringToolkit.toShort(XmlUtil.getAttribute(attrs, "page"), 10,new int[]{});
		this.totalCount=StringToolkit.parseInt(XmlUtil.getAttribute(attrs, "count"), 10, new int[]{});
		
		
		// A city set before the call is kept as a fallback when the "city" attribute is missing or
		// empty. AssessInfo presets it this way before reading.
		String code=city;
		city=XmlUtil.getAttribute(attrs, "city");
		if (city==null || city.length()==0){
			city=code;
		}
		
		// Clearing first makes a repeated read replace the earlier records instead of appending to
		// them.
		this.houses.clear();
		
		Node child = node.getFirstChild();
		AssesHouseInfo item;
		while (child != null) {
			// Every child element becomes a record, whatever its name.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				item = new AssesHouseInfo();
				item.readFromXml(child);
				item.city=this.city;
				this.houses.add(item);
			}
			child = child.getNextSibling();
		}
	
	}

	

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		// XmlSerializer accepts attributes only right after startTag, so they are written inside
		// this branch. With no tag, only the records are written.
		boolean useTag = (tag != null) && (tag.length() != 0);
		if (useTag) {
			serializer.startTag(null, tag);
			
			XmlUtil.writeAttribute(serializer,"city",city);
			if (isSale){
				XmlUtil.writeAttribute(serializer,"type","forsalelist");
			}else {
				// readFromXml treats anything other than "forsalelist" as lease, so both values
				// round-trip.
				XmlUtil.writeAttribute(serializer,"type","leaselist");
			}
			XmlUtil.writeAttribute(serializer,"title", this.title);
			// page is written only when positive and count only when nonzero, so a fresh list
			// omits both.
			if (page>0){
				serializer.attribute(null, "page", Short.toString(this.page));
			}
			if (this.totalCount!=0){
				serializer.attribute(null, "count", Integer.toString(this.totalCount));
			}
		}
		
		if (houses!=null && !houses.isEmpty()){
			for (AssesHouseInfo item: houses){
				item.writeToXml(serializer);
			}
		}
		
	
		if (useTag) {
			serializer.endTag(null, tag);
		}
	}


}
