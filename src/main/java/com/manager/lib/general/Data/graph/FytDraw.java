package com.manager.lib.general.Data.graph;

import com.lib.data.XmlStorable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 房价走势图：&lt;fytdraw&gt;&lt;section&gt;…&lt;/section&gt;…&lt;/fytdraw&gt;。isHAAround（楼盘周边的走势）
 * 和 producttype（物业用途，11 住宅、22 商铺……）由请求决定，不来自 XML。
 */
public class FytDraw implements XmlStorable, Serializable {
	private static final long serialVersionUID = 1L;

	public Vector<FytDrawSection> sections = new Vector<FytDrawSection>();
	public boolean isHAAround;
	public int producttype;

	/** 没有一段含有图形时为空 */
	public boolean isEmpty() {
		for (FytDrawSection s : sections)
			if (s.count() != 0)
				return false;
		return true;
	}

	public void readFromXml(Node node) {
		sections.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && "section".equals(child.getNodeName())) {
				FytDrawSection s = new FytDrawSection();
				s.readFromXml(child);
				sections.add(s);
			}
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "fytdraw");
		for (FytDrawSection s : sections)
			s.writeToXml(serializer);
		serializer.endTag(null, "fytdraw");
	}
}
