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
 * 一条价格走势线：&lt;poly unit="元/㎡" message="…"&gt;&lt;point x="2024-03" y1="…"/&gt;…&lt;/poly&gt;。
 * 没有点时界面显示 message。
 */
public class FytDrawPoly implements XmlStorable, Serializable {
	private static final long serialVersionUID = 1L;

	public String unit;
	public String message;
	private final Vector<PointValue> points = new Vector<PointValue>();

	public Vector<PointValue> getPoints() {
		return points;
	}

	public int count() {
		return points.size();
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public PointValue getPointAt(int index) {
		return points.elementAt(index);
	}

	/** 各点中最大的 y1，没有点时为 0 */
	public float getMaxY() {
		float max = 0;
		for (PointValue p : points)
			max = Math.max(max, p.y1);
		return max;
	}

	void readFromXml(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		unit = XmlUtil.getAttribute(attrs, "unit");
		message = XmlUtil.getAttribute(attrs, "message");
		points.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !"point".equals(child.getNodeName()))
				continue;
			PointValue p = new PointValue();
			p.x = XmlUtil.getAttribute(child.getAttributes(), "x");
			p.y1 = StringToolkit.toFloat(XmlUtil.getAttribute(child.getAttributes(), "y1"), 0);
			points.add(p);
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "poly");
		XmlUtil.writeAttribute(serializer, "unit", unit);
		XmlUtil.writeAttribute(serializer, "message", message);
		for (PointValue p : points) {
			serializer.startTag(null, "point");
			XmlUtil.writeAttribute(serializer, "x", p.x);
			XmlUtil.writeAttribute(serializer, "y1", Float.toString(p.y1));
			serializer.endTag(null, "point");
		}
		serializer.endTag(null, "poly");
	}
}
