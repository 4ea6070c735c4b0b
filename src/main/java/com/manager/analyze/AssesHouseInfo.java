/*
 * Holds one sampled house record: price, area, floor, orientation, room counts and address parts.
 * readFromXml walks the direct children of a DOM element and fills fields by child name.
 * writeToXml emits the same element names, skipping zero numbers and null strings, and wraps them
 * in the tag captured at read time when that tag is non-empty. The city field is never read from
 * this element; AssesHouseInfoList copies its own city into each record after parsing it.
 */
package com.manager.analyze;

import android.text.TextUtils;

import com.lib.data.XmlStorable;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;
import com.manager.lib.general.Data.SimpleIDTagInfo;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class AssesHouseInfo implements XmlStorable,Serializable {
	private static final long serialVersionUID = -3256277301909042576L;
	public String tag;
	public String id;
	public SimpleIDTagInfo haInfo;//小区id
	public String haName;
	
	//districtname + streetname + stno = location
	public String districtName;
	public String streetName;
	public String stNo;
	public String propType;
	public String offertm;
	
	public String beginDate; //samplebegin 日期
	public String endDate;//sampleend 日期
		
	public float totalPrice=0;//totalprice 
	public float size=0;//areasize	
	public short floor=0;//floor
	public short floorHeight=0;//bheight
	public SimpleIDTagInfo face;//face

	public short bedRoom=0;//br
	public short hall=0;//lr
	public short bathRoom=0;//ba
	public short kitchen=0;//cr	
	
	
	public String city;
	
	
	/**
	 * Joins district, street and number with no separator and skips null or empty parts, so "A",
	 * "B" and null give "AB", and three empty parts give "".
	 */
	public String location(){
		StringBuilder str=new StringBuilder();
		if(!TextUtils.isEmpty(districtName)) str.append(districtName);
		if(!TextUtils.isEmpty(streetName)) str.append(streetName);
		if(!TextUtils.isEmpty(stNo)) str.append(stNo);
		return str.toString();
	}
	

	
	public void readFromXml(Node node) {
		readFromXml(node,node.getNodeName());
	}
	
	/**
	 * The tag argument is stored so writeToXml can reopen the same element name. Text and comment
	 * children are skipped, and unknown names are ignored. A repeated name overwrites the earlier
	 * value. Nothing is reset before the loop, so fields missing from the XML keep their previous
	 * values.
	 */
	public void readFromXml(Node node, String tag) {
		this.tag = tag;
		Node child = node.getFirstChild();
		String tmp;
		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				tmp = child.getNodeName();
				// "id", "ha", the two date names and the numeric names are matched
				// case-sensitively. dist, street, stno, proptype and offertm are matched ignoring
				// case.
				if ("id".equals(tmp)) {
					id = XmlUtil.getNodeText(child);
				} else if ("ha".equals(tmp)) {
					// The "ha" element feeds two fields: haInfo is resolved from it, and haName
					// takes the element's text.
					haInfo=new SimpleIDTagInfo();
					haInfo.resolveXml(child);
					haName = XmlUtil.getNodeText(child);
				} else if ("dist".equalsIgnoreCase(tmp)) {
					districtName = XmlUtil.getNodeText(child);
				} else if ("street".equalsIgnoreCase(tmp)) {
					streetName = XmlUtil.getNodeText(child);
				} else if ("stno".equalsIgnoreCase(tmp)) {
					stNo = XmlUtil.getNodeText(child);
				} else if ("proptype".equalsIgnoreCase(tmp)) {
					propType = XmlUtil.getNodeText(child);
				} else if ("offertm".equalsIgnoreCase(tmp)) {
					offertm = XmlUtil.getNodeText(child);
				} else if ("samplebegin".equals(tmp)) {
					beginDate = XmlUtil.getNodeText(child);
				} else if ("sampleend".equals(tmp)) {
					endDate = XmlUtil.getNodeText(child);
				} else if ("totalprice".equals(tmp)) {
					totalPrice = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[]{0});
				} else if ("areasize".equals(tmp)) {
					size = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[]{0});
				} else if ("floor".equals(tmp)) {
					floor = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				} else if ("bheight".equals(tmp)) {
					floorHeight = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				} else if ("face".equals(tmp)) {
					face = new SimpleIDTagInfo();
					face.resolveXml(child);
				} else if ("br".equals(tmp)) {
					bedRoom = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				} else if ("lr".equals(tmp)) {
					hall = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				} else if ("cr".equals(tmp)) {
					kitchen = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				} else if ("ba".equals(tmp)) {
					bathRoom = StringToolkit.toShort(XmlUtil.getNodeText(child), 10,new int[]{});
				}
			}
			child = child.getNextSibling();
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		// With no tag, either because no read ever set one or because it is empty, the fields go
		// straight into whatever element the caller has open.
		boolean useTag = (tag != null) && (tag.length() != 0);
		if (useTag) {
			serializer.startTag(null, tag);
		}
		XmlUtil.writeElement(serializer,"id",id);
		XmlUtil.writeElement(serializer,"samplebegin",beginDate);
		XmlUtil.writeElement(serializer,"sampleend",endDate);
		
		// haName has no element of its own on output; only haInfo is saved for the "ha" data.
		if (haInfo != null) {
			haInfo.saveToXml(serializer);
		}
		// Zero stands for "unset" here. A zero price, size, floor, height or room count is
		// omitted, so a record read back from this output leaves that field at its previous value,
		// which is 0 on a fresh object.
		if (totalPrice != 0) {
			XmlUtil.writeElement(serializer, "totalprice", totalPrice);
		}
		if (size != 0) {
			XmlUtil.writeElement(serializer, "areasize", size);
		}
		if (floor != 0) {
			XmlUtil.writeElement(serializer, "floor", floor);
		}
		if (floorHeight != 0) {
			XmlUtil.writeElement(serializer, "bheight", floorHeight);
		}
		
		
		if (face != null){
			face.saveToXml(serializer);
		}

		
		if (bedRoom != 0) {
			XmlUtil.writeElement(serializer, "br", bedRoom);
		}
		if (hall != 0) {
			XmlUtil.writeElement(serializer, "lr", hall);
		}
		if (kitchen != 0) {
			XmlUtil.writeElement(serializer, "cr", kitchen);
		}
		if (bathRoom != 0) {
			XmlUtil.writeElement(serializer, "ba", bathRoom);
		}
		
		// Strings are written whenever non-null, so an empty street is still written, although
		// location() skips it. city is not written, matching readFromXml, which never reads it.
		if (districtName!=null){
			XmlUtil.writeElement(serializer, "dist", districtName);	
		}
		if (streetName!=null){
			XmlUtil.writeElement(serializer, "street", streetName);	
		}
		if (stNo!=null){
			XmlUtil.writeElement(serializer, "stno", stNo);	
		}
		if (propType!=null){
			XmlUtil.writeElement(serializer, "proptype", propType);	
		}
		if (offertm!=null){
			XmlUtil.writeElement(serializer, "offertm", offertm);	
		}
		
	
		if (useTag) {
			serializer.endTag(null, tag);
		}
	}
	
}
