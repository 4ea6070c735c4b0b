package com.manager.lib.general.Data.graph;

import com.lib.data.XmlStorable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 走势图的一段：&lt;section&gt; 下的若干图形（目前是 &lt;poly&gt; 走势线）。
 */
public class FytDrawSection implements XmlStorable, Serializable {
	private static final long serialVersionUID = 1L;

	private final Vector<XmlStorable> items = new Vector<XmlStorable>();

	public int count() {
		return items.size();
	}

	public XmlStorable getItemAt(int index) {
		return items.elementAt(index);
	}

	void readFromXml(Node node) {
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && "poly".equals(child.getNodeName())) {
				FytDrawPoly poly = new FytDrawPoly();
				poly.readFromXml(child);
				items.add(poly);
			}
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "section");
		for (XmlStorable item : items)
			item.writeToXml(serializer);
		serializer.endTag(null, "section");
	}
}
