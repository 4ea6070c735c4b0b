package com.manager.lib.general.Data.graph;

import com.lib.data.XmlStorable;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 各因素对估价的影响系数：&lt;beta&gt;&lt;item name="bldgarea" value="0.12"/&gt;…&lt;/beta&gt;，
 * value 在 -1 到 1 之间。
 */
public class FytBeta implements XmlStorable, Serializable {
	private static final long serialVersionUID = 1L;

	/** 一个因素 */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public float value;
	}

	private final Vector<Item> items = new Vector<Item>();

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Item getItemAt(int index) {
		return items.elementAt(index);
	}

	/** 名为 name 的因素的值（不分大小写），没有时给 dflt */
	public float getItemValue(String name, float dflt) {
		for (Item item : items)
			if (item.name != null && item.name.equalsIgnoreCase(name))
				return item.value;
		return dflt;
	}

	/** 按因素名排序，图上各顶点的次序因此固定 */
	public void sort() {
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return String.valueOf(a.name).compareTo(String.valueOf(b.name));
			}
		});
	}

	public void readFromXml(Node node, String tag) {
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !"item".equals(child.getNodeName()))
				continue;
			NamedNodeMap attrs = child.getAttributes();
			Item item = new Item();
			item.name = XmlUtil.getAttribute(attrs, "name");
			item.value = StringToolkit.toFloat(XmlUtil.getAttribute(attrs, "value"), 0);
			items.add(item);
		}
	}

	@Override
	public void writeToXml(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "beta");
		for (Item item : items) {
			serializer.startTag(null, "item");
			XmlUtil.writeAttribute(serializer, "name", item.name);
			XmlUtil.writeAttribute(serializer, "value", Float.toString(item.value));
			serializer.endTag(null, "item");
		}
		serializer.endTag(null, "beta");
	}
}
