package com.lib.data;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 能把自己写成 XML 元素的数据。
 */
public interface XmlStorable {
	void writeToXml(XmlSerializer serializer) throws IOException;
}
