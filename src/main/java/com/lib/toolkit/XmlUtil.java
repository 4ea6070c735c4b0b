package com.lib.toolkit;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 读写 XML 标签与属性的静态工具。写文字的方法遇到 null 或空文字时不写标签。
 */
public class XmlUtil {

	/** 写 &lt;tag&gt;val&lt;/tag&gt;；ser 为 null，或 val 为 null 或空时不写 */
	public static void writeTag(XmlSerializer ser, String tag, String val) throws IOException {
		if (ser == null || val == null || val.length() == 0)
			return;
		ser.startTag(null, tag);
		ser.text(val);
		ser.endTag(null, tag);
	}

	public static void writeTag(XmlSerializer ser, String tag, int val) throws IOException {
		writeTag(ser, tag, Integer.toString(val));
	}

	public static void writeTag(XmlSerializer ser, String tag, float val) throws IOException {
		writeTag(ser, tag, Float.toString(val));
	}

	/** 只在 val 大于 min 时写，按 radix 进制 */
	public static void writeTag(XmlSerializer ser, String tag, int val, int min, int radix) throws IOException {
		if (val > min)
			writeTag(ser, tag, Integer.toString(val, radix));
	}

	/** 只在 val 大于 min 时写；hex 为 true 时写十六进制 */
	public static void writeTag(XmlSerializer ser, String tag, double val, double min, boolean hex) throws IOException {
		if (val > min)
			writeTag(ser, tag, hex ? Double.toHexString(val) : Double.toString(val));
	}

	public static void writeElement(XmlSerializer ser, String tag, String val) throws IOException {
		writeTag(ser, tag, val);
	}

	public static void writeElement(XmlSerializer ser, String tag, int val) throws IOException {
		writeTag(ser, tag, val);
	}

	public static void writeElement(XmlSerializer ser, String tag, float val) throws IOException {
		writeTag(ser, tag, val);
	}

	public static void writeTextTag(XmlSerializer ser, String tag, String val) throws IOException {
		writeTag(ser, tag, val);
	}

	/** val 为 null 时不写 */
	public static void writeAttribute(XmlSerializer ser, String name, String val) throws IOException {
		if (val != null)
			ser.attribute(null, name, val);
	}

	/** 节点的文字，node 为 null 时给 null */
	public static String getText(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static String getNodeText(Node node) {
		return getText(node);
	}

	public static String readText(Node node) {
		return getText(node);
	}

	/** 属性值，没有该属性时给 null */
	public static String getAttribute(NamedNodeMap attrs, String name) {
		if (attrs == null)
			return null;
		Node attr = attrs.getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}
}
