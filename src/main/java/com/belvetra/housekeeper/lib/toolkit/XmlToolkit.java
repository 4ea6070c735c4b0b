package com.belvetra.housekeeper.lib.toolkit;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * @Description 封装了对XML的相关操作，包括XML的生成和解析，
 */
public class XmlToolkit
{

	/**
	 * 向XML中写入一个标签
	 * 
	 * @param oXmlBuilder	- 用于生成XML的XmlBuilder
	 * @param nameSpace		- 标签所属名字空间
	 * @param sTagName		- 标签
	 * @param bstrValue		- 标签中的值
	 * @param writeEndSign	- 是否写入结束标签，为true时：<sTagName>bstrValue</sTagName>，为false时：<sTagName>bstrValue
	 * @throws Exception
	 */
	public static void writeTag(XmlSerializer oXmlBuilder, String nameSpace, String sTagName, String bstrValue, boolean writeEndSign) throws Exception
	{
		// Returns silently when there is no serializer or tag name. An empty or null value is
		// skipped only when the tag would be closed; with writeEndSign false the tag is still
		// opened, so the caller must write its content and endTag.
		if (oXmlBuilder == null
				|| sTagName == null || sTagName.length() == 0
				|| ((bstrValue == null || bstrValue.length() == 0) && writeEndSign))
		{
			return;
		}
		oXmlBuilder.startTag(nameSpace, sTagName);
		if (bstrValue != null)
		{
			oXmlBuilder.text(bstrValue);
		}
		if (writeEndSign)
		{
			oXmlBuilder.endTag(nameSpace, sTagName);
		}
	}

	/**
	 * 向XML中写入一个标签
	 * 
	 * @param xml			- 用于生成XML的XmlSerializer
	 * @param tagName		- 标签
	 * @param nameSpace		- 标签所属名字空间
	 * @param attriName		- 标签属性
	 * @param attriValue	- 标签属性对应的值
	 * @param text			- 标签中的值 
	 * @throws Exception
	 */
	public static void writeTag(XmlSerializer xml, String tagName, String nameSpace, String attriName, String attriValue, String text) throws Exception
	{
		// 1、写标签
		xml.startTag(nameSpace, tagName);

		// 2、标签属性(可选，有才写入)
		if (attriName != null && 0 != attriName.length() && attriValue != null && 0 != attriValue.length())
		{
			// XmlSerializer accepts attributes only between startTag and any text or child, so
			// this must stay before text(). The attribute is written only when both name and value
			// are non-empty.
			xml.attribute(null, attriName, attriValue);
		}
		// 3、写标签中的值，可选(没有就不写入)
		if (text != null && 0 != text.length())
		{
			xml.text(text);
		}
		// 4、写结束标签
		xml.endTag(nameSpace, tagName);
	}

	/**
	 * 向XML中写入一个标签
	 * 
	 * @param oXmlBuilder	- 用于生成XML的XmlBuilder
	 * @param sTagName		- 标签
	 * @param bstrValue		- 标签中的值
	 * @throws Exception
	 */
	public static void writeTag(XmlSerializer oXmlBuilder, String sTagName, String bstrValue) throws Exception
	{
		writeTag(oXmlBuilder, null, sTagName, bstrValue, true);
	}

	/**
	 * Unlike the String overloads, there is no null or empty check here: the tag is always
	 * written, even for 0.
	 */
	public static void writeTag(XmlSerializer oXmlBuilder, String sTagName, short shValue) throws Exception
	{
		oXmlBuilder.startTag(null, sTagName);
		oXmlBuilder.text(Short.toString(shValue));
		oXmlBuilder.endTag(null, sTagName);
	}

	/**
	 * 向XML中写入一个Int< /int >
	 * 
	 * @param oXmlBuilder
	 * @param intValue
	 * @throws Exception
	 */
	public static void writeTag(XmlSerializer oXmlBuilder, String sTagName, int intValue) throws Exception
	{
		oXmlBuilder.startTag(null, sTagName);
		oXmlBuilder.text(Integer.toString(intValue));
		oXmlBuilder.endTag(null, sTagName);
	}

	/**
	 * @Description 标签< tagName >的值保存doubleValue
	 * @param oXmlBuilder
	 * @param tagName
	 * @param doubleValue
	 * @throws Exception
	 */
	public static void writeTag(XmlSerializer oXmlBuilder, String tagName, double doubleValue) throws Exception
	{
		oXmlBuilder.startTag(null, tagName);
		oXmlBuilder.text(Double.toString(doubleValue));
		oXmlBuilder.endTag(null, tagName);
	}

	/**
	 * @Description tagName> < 值保存doubleValue，可选十六进制输出
	 *              若doubleValue<=triggerValue则不写入
	 * @param oXmlBuilder
	 * @param tagName
	 * @param doubleValue
	 * @param triggerValue 过滤值
	 * @param outputHex	从十进制转十六进制算法输出
	 * @throws Exception
	 */
	public static void writeTagBiggerThanDoubleNumber(XmlSerializer oXmlBuilder, String tagName, double doubleValue,
			double triggerValue, boolean outputHex) throws Exception
	{
		// A value equal to triggerValue is also skipped. For example, triggerValue 0 drops both 0
		// and negatives.
		if (doubleValue <= triggerValue)
		{
			return;
		}
		oXmlBuilder.startTag(null, tagName);
		if (outputHex)//使用16进制算法
		{
			// Double.toHexString gives the hexadecimal floating form, e.g. 1.0 becomes "0x1.0p0",
			// not an integer in base 16.
			oXmlBuilder.text(Double.toHexString(doubleValue));
		}
		else
		{
			oXmlBuilder.text(Double.toString(doubleValue));
		}
		oXmlBuilder.endTag(null, tagName);
	}

	/**
	 * @Description tagName> < 值保存intValue按进制hex输出的字符串
	 *              若intValue<=triggerValue则不写入
	 * @param oXmlBuilder
	 * @param tagName
	 * @param intValue
	 * @throws Exception
	 */
	public static void writeTagBiggerThanNumber(XmlSerializer oXmlBuilder, String tagName, int intValue,
			int triggerValue, int hex) throws Exception
	{
		// A value equal to triggerValue is also skipped.
		if (intValue <= triggerValue)
		{
			return;
		}
		oXmlBuilder.startTag(null, tagName);
		// hex is the radix, e.g. 255 with 16 gives "ff", and -255 gives "-ff". Integer.toString
		// falls back to base 10 for a radix outside 2..36.
		oXmlBuilder.text(Integer.toString(intValue, hex));
		oXmlBuilder.endTag(null, tagName);
	}

	/**
	 * 向XML中写入属性
	 * 
	 * @param oXmlBuilder	- 用于生成XML的XmlBuilder
	 * @param AttriName		- 标签属性
	 * @param AttriValue	- 标签属性对应的值
	 * @throws Exception
	 */
	public static void writeAttribute(XmlSerializer oXmlBuilder, String AttriName,
			String AttriValue) throws Exception
	{
		// Only a null value is skipped, so an empty attribute value is still written. Like any
		// attribute, this must be called after startTag and before text.
		if (oXmlBuilder == null
				|| AttriName == null || AttriName.length() == 0
				|| AttriValue == null)
		{
			return;
		}

		oXmlBuilder.attribute(null, AttriName, AttriValue);
	}

	/**
	 * @Description 获取Node的值
	 * @param child
	 * @return
	 */
	public static String getNodeValue(Node child)
	{
		String szret = null;
		if (null == child)
		{
			return szret;
		}
		// The node must be an Element or this cast throws. getTextContent joins the text of all
		// descendants, not just the first text child.
		Element elemChild = (Element) child;
		szret = elemChild.getTextContent();
		return szret;
	}

	/**
	 * @Description 由Node对象生成对应的NodeInfo对象
	 * 只获取一级子节点, 如存在同名节点则会存入HashMap<String, Vector<NodeInfo>> sameNodes 中
	 * @param node	待转换的Node对象
	 * @return
	 */
	public static NodeInfo resolveNode(Node node)
	{
		// 1、判断待转换的Node对象的有效性
		NodeInfo result = null;
		if (node == null)
		{
			return result;
		}
		// A node with a null name is not converted and yields null.
		String name = node.getNodeName();
		if (name != null)
		{	// 1-1、有效性判断ok
			result = new NodeInfo();
			result.node = node;
			result.name = node.getNodeName();
			Node textNode = node.getFirstChild();
			if (textNode != null)
			{
				result.value = textNode.getNodeValue();
			}
		}
		else
		{
			return result;
		}
		// 2、处理属性
		NamedNodeMap amap = node.getAttributes();
		if (amap != null)
		{
			int len = amap.getLength();
			if (len > 0)
			{
				// attrs is created only when there is at least one attribute, so it stays null
				// rather than empty for attribute-less nodes.
				result.attrs = new HashMap<String, String>();
			}
			for (int i = 0; i < len; i++)
			{
				Node item = amap.item(i);
				result.attrs.put(item.getNodeName(), item.getNodeValue());
			}
		}
		// 3、处理子节点,只获取一级子节点
		NodeList childs = node.getChildNodes();
		if (childs != null)
		{	// 3-1、遍历处理子节点
			int len = childs.getLength();
			for (int i = 0; i < len; i++)
			{	// 3-2、判断子节点的有效性
				Node item = childs.item(i);
				if (item.getNodeType() != Node.ELEMENT_NODE) // 有可能是text等节点类型
				{
					continue;
				}
				// 3-3、create子节点对应NodeInfo并插入到当前Node对应NodeInfo的childs中
				NodeInfo nodeInfo = resolveNodeLevel1(item);
				if (result.childs == null)
				{
					result.childs = new HashMap<String, NodeInfo>();
				}
				if (nodeInfo != null)
				{
					// The first child with a given name goes into childs. Later ones with the same
					// name go only into sameNodes, so the full list for a name is childs.get(name)
					// followed by sameNodes.get(name). For example, three <item> children give one
					// entry in childs and two in sameNodes.
					if (result.childs.get(nodeInfo.name) == null)
					{
						result.childs.put(nodeInfo.name, nodeInfo);
					}
					else //3-4、若存在同名子节点，则将对应的NodeInfo放入sameNodes中
					{
						if (result.sameNodes == null)
						{
							result.sameNodes = new HashMap<String, Vector<NodeInfo>>();
						}
						// 3-5、获取nodeInfo.name对应的sameNodes数组
						Vector<NodeInfo> vec = result.sameNodes.get(nodeInfo.name);
						if (vec == null)
						{
							vec = new Vector<NodeInfo>();
							result.sameNodes.put(nodeInfo.name, vec);
						}
						// 3-6、将nodeInfo放入sameNodes数组中
						vec.add(nodeInfo);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same as the head of resolveNode, without child processing.
	 */
	private static NodeInfo resolveNodeLevel1(Node node)
	{
		NodeInfo result = null;
		if (node == null)
		{
			return result;
		}
		String name = node.getNodeName();
		if (name != null)
		{
			result = new NodeInfo();
			result.node = node;
			result.name = node.getNodeName();
			Node textNode = node.getFirstChild();
			if (textNode != null)
			{
				// Only the first child's value is taken. If that child is an element, the DOM
				// gives null, not its text.
				result.value = textNode.getNodeValue();
			}
		}
		else
		{
			return result;
		}
		// 属性处理
		NamedNodeMap amap = node.getAttributes();
		if (amap != null)
		{
			int len = amap.getLength();
			if (len > 0)
			{
				result.attrs = new HashMap<String, String>();
			}
			for (int i = 0; i < len; i++)
			{
				Node item = amap.item(i);
				result.attrs.put(item.getNodeName(), item.getNodeValue());
			}
		}

		return result;
	}

	/**
	 * @Description 获取节点的值
	 * @param node
	 * @return
	 */
	public static String getNodeValue(NodeInfo node)
	{
		return node == null ? null : node.value;
	}

	/**
	 * @Description 获取指定节点的数值
	 * 		依托于指定节点(e)，获取其第一个子节点( e.getElementsByTagName(nodeName)得到的第一个节点)的值
	 * @param e	待查找的节点
	 * @param nodeName	指定子节点
	 * @return	指定节点的value
	 */
	public static String getNodeValueFromParent(Element e, String nodeName)
	{
		String szret = null;
		if (e == null || nodeName == null)
		{
			return szret;
		}
		// getElementsByTagName searches all descendants in document order, so a deeper match can
		// win over a later direct child.
		NodeList childnodes = e.getElementsByTagName(nodeName);
		if (childnodes == null || childnodes.getLength() == 0)
		{
			return szret;
		}
		Element elemChild = (Element) childnodes.item(0);
		Node child = elemChild.getFirstChild();
		if (null == child)
		{
			return szret;
		}
		// Only the first child node is read, so text after an embedded element is ignored, and an
		// element as first child yields null.
		szret = child.getNodeValue();
		return szret;
	}

	/**
	 * @Description 	获取节点属性的值
	 * @param attrs	属性数组
	 * @param attrName	指定节点的属性名
	 * @return	指定节点属性attrName对应的值 - 若属性attrName存在则返回string(可能为无意义null)，否则返回null
	 */
	public static String getAttributeValue(NamedNodeMap attrs, String attrName)
	{
		String value = null;
		if (null == attrs || attrName == null)
		{
			return value;
		}
		Node attrItem = attrs.getNamedItem(attrName);
		if (attrItem != null)
		{
			// Null when the attribute is absent.
			value = attrItem.getNodeValue();
		}
		return value;
	}

	/**
	 * @Description 获取指定节点的属性值
	 * @param e	待查找的节点
	 * @param attrName	指定节点的属性名
	 * @return	指定节点属性attrName对应的值，null为fail
	 */
	public static String getAttributeValue(Element e, String attrName)
	{
		String value = null;
		if (null == e || attrName == null)
		{
			return value;
		}
		// For an absent attribute the DOM returns an empty string rather than null, unlike the
		// NamedNodeMap overload.
		value = e.getAttribute(attrName);
		return value;
	}

	/**
	 * @Description 创建不加载外部实体的DocumentBuilderFactory, 不支持的特性忽略
	 * @return DocumentBuilderFactory
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory()
	{
		// A new factory per call, so no parser configuration is shared between parses.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features)
		{
			// Each feature is set separately so that one unsupported by the underlying parser does
			// not stop the others from being applied.
			try
			{
				factory.setFeature(feature, false);
			}
			catch (Exception ignored)
			{
				// 解析器不支持该特性
			}
		}
		return factory;
	}

	/**
	 * @Description 从指定字符串获取xml - 字符串保存xml信息
	 * @param szXml	待转换的字符串
	 * @return	转换成功则返回Document，字符串为空则返回null
	 */
	public static Document openDocumentFromString(String szXml) throws Exception
	{
		Document ret = null;
		if (szXml == null || 0 == szXml.length())
		{
			return ret;
		}
		// The string is read as characters, so the encoding in the XML declaration does not
		// affect decoding.
		InputSource inputSource = new InputSource(new StringReader(szXml));
		DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
		ret = builder.parse(inputSource);
		return ret;
	}

	/**
	 * @Description 从指定路径获取xml - 文件路径保存xml信息
	 * @param srcFile	xml文件
	 * @return	转换成功则返回Document
	 */
	public static Document openFile(File srcFile) throws Exception
	{
		Document ret = null;
		// Parse errors and I/O failures propagate to the caller as exceptions.
		DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
		ret = builder.parse(srcFile);
		return ret;
	}

	/**
	 * @Description 从指定的输入流打开xml
	 * @param iStream	输入流
	 * @return	转换成功则返回Document
	 * @throws Exception
	 */
	public static Document openStram(InputStream iStream) throws Exception
	{
		Document ret = null;
		// The caller owns iStream and is responsible for closing it.
		DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
		ret = builder.parse(iStream);
		return ret;
	}

}
