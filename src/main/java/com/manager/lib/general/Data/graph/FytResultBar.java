package com.manager.lib.general.Data.graph;

import com.lib.data.XmlStorable;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 估价结果的价格分布：&lt;resultbar unit="元/㎡"&gt;&lt;item x="…" y1="…" tag="…"/&gt;…&lt;/resultbar&gt;，
 * 各项按 x 从小到大排列。
 */
public class FytResultBar implements XmlStorable, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public String unit;
	public Vector<FytResultBarItem> items = new Vector<FytResultBarItem>();

	public void readFromXml(Node node, String tag) {
		unit = XmlUtil.getAttribute(node.getAttributes(), "unit");
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !"item".equals(child.getNodeName()))
				continue;
			NamedNodeMap attrs = child.getAttributes();
			FytResultBarItem item = new FytResultBarItem();
			item.x = StringToolkit.toFloat(XmlUtil.getAttribute(attrs, "x"), 0);
			item.y1 = StringToolkit.toFloat(XmlUtil.getAttribute(attrs, "y1"), 0);
			item.tag = XmlUtil.getAttribute(attrs, "tag");
			items.add(item);
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "resultbar");
		XmlUtil.writeAttribute(serializer, "unit", unit);
		for (FytResultBarItem item : items) {
			serializer.startTag(null, "item");
			XmlUtil.writeAttribute(serializer, "x", Float.toString(item.x));
			XmlUtil.writeAttribute(serializer, "y1", Float.toString(item.y1));
			XmlUtil.writeAttribute(serializer, "tag", item.tag);
			serializer.endTag(null, "item");
		}
		serializer.endTag(null, "resultbar");
	}

	/** 连同各项一起复制，改动复制品的项不影响原来的 */
	@Override
	public FytResultBar clone() {
		FytResultBar copy = new FytResultBar();
		copy.unit = unit;
		for (FytResultBarItem item : items) {
			FytResultBarItem c = new FytResultBarItem();
			c.x = item.x;
			c.y1 = item.y1;
			c.tag = item.tag;
			copy.items.add(c);
		}
		return copy;
	}
}
