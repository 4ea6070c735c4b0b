/*
 * Holds aggregate assessment figures: price, unit price with its maximum and minimum, distance and
 * sample count. They are parsed from the named child elements of a DOM node and written back as
 * the same elements. Zero values count as absent on output. The wrapper name defaults to "summary"
 * until a read replaces it with the node name passed in.
 */
package com.manager.analyze;

import com.lib.data.XmlStorable;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class AssesInfoSummary implements XmlStorable,Serializable {
	private static final long serialVersionUID = -2002916067539549144L;

	public String tag="summary";
	public float price=0;
	public float unitPrice=0;
	public float unitPrice_max=0;
	public float unitPrice_min=0;
	public float distance=0;	
	public int sampleCount=0;
	
	
	public void readFromXml(Node node) {
		readFromXml(node,node.getNodeName());
	}

	public void readFromXml(Node node, String tag) {	
		Node child=node.getFirstChild();
		String tmp;
		this.tag=tag;
		while(child!=null){
			if (child.getNodeType()==Node.ELEMENT_NODE){
				tmp=child.getNodeName();
				if ("price".equals(tmp)){
					// Absent elements leave their fields unchanged. A repeated element overwrites
					// the earlier value, so the last one wins.
					this.price = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[0]);
				}
				if ("unitprice".equals(tmp)){
					this.unitPrice = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[0]);	
				}
				if ("unitprice-max".equals(tmp)){
					this.unitPrice_max = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[0]);					
				}
				if ("unitprice-min".equals(tmp)){
					this.unitPrice_min = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[0]);					
				}
				if ("distance".equals(tmp)){
					this.distance = StringToolkit.toFloat(XmlUtil.getNodeText(child), new float[0]);					
				}
				if ("count".equals(tmp)){
					this.sampleCount = StringToolkit.parseInt(XmlUtil.getNodeText(child), 10, new int[0]);
										
				}
			}
			child=child.getNextSibling();
		}
	}
	
	
	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		boolean useTag = ((tag != null) & (tag.length() != 0));
		// With an empty tag, the figures go straight into the caller's open element.
		if (useTag) {
			serializer.startTag(null, tag);
		}
		// A real zero, such as a distance of 0, is omitted. Reading the output into a fresh object
		// still yields 0, because every field starts at 0.
		if (price != 0) {
			XmlUtil.writeElement(serializer, "price", this.price);
		}
		if (unitPrice != 0) {
			XmlUtil.writeElement(serializer, "unitprice", this.unitPrice);
		}
		if (unitPrice_max != 0) {
			XmlUtil.writeElement(serializer, "unitprice-max", this.unitPrice_max);
		}
		if (unitPrice_min != 0) {
			XmlUtil.writeElement(serializer, "unitprice-min", this.unitPrice_min);
		}
		if (distance != 0) {
			XmlUtil.writeElement(serializer, "distance", this.distance);
		}
		if (sampleCount != 0) {
			XmlUtil.writeElement(serializer, "count", this.sampleCount);
		}
		
		if (useTag) {
			serializer.endTag(null, tag);
		}
	}

	
	
}
