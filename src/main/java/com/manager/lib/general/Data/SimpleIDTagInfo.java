package com.manager.lib.general.Data;

import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 带编号的一项文字，如 &lt;ha id="310115001"&gt;世纪花园&lt;/ha&gt; 或 &lt;face id="2"&gt;南&lt;/face&gt;。
 */
public class SimpleIDTagInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tag;
	public String id;
	public String text;

	public void resolveXml(Node node) {
		tag = node.getNodeName();
		id = XmlUtil.getAttribute(node.getAttributes(), "id");
		text = XmlUtil.getNodeText(node);
	}

	public void saveToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, tag);
		XmlUtil.writeAttribute(serializer, "id", id);
		if (text != null)
			serializer.text(text);
		serializer.endTag(null, tag);
	}
}
