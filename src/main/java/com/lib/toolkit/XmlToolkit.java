/*
 * Writes XML elements and attributes through an XmlSerializer, and reads DOM documents into
 * NodeInfo trees. openDocumentFromString, openFile and openStram all parse with the factory from
 * newDocumentBuilderFactory. resolveNode turns a DOM element and its element children into
 * NodeInfo objects two levels deep, using resolveNodeLevel1 for the children. The remaining
 * getters read text and attributes straight from DOM nodes.
 */
package com.lib.toolkit;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XmlToolkit
{
    /**
     * 
     * @param isWriteEmpty
     *            是否输出结束标签；为false时即使内容为空也输出开始标签
     */
    public static void writeTag(XmlSerializer xml, String ns, String tag, String text, boolean isWriteEmpty) throws Exception
    {
        // A null serializer or tag writes nothing, as does an empty tag.
        if (null != xml && null != tag)
        {
            if (0 == tag.length())
            {
                return;
            }

            boolean isEmptyData = (null == text || 0 == text.length());

            // With isWriteEmpty true, null or empty text writes nothing and non-empty text writes
            // a closed element. With false, the start tag and any text are always written and the tag
            // is left open for the caller to end.
            if (!isEmptyData || !isWriteEmpty)
            {
                xml.startTag(ns, tag);
                if (null != text)
                {
                    xml.text(text);
                }
                if (isWriteEmpty)
                    xml.endTag(ns, tag);
            }
        }
    }

    /**
     * Note the argument order, with tag before nameSpace. The element is always opened and closed.
     * The attribute goes in the null namespace and only when both its name and value are
     * non-empty.
     */
    public static void writeTag(XmlSerializer xml, String tag, String nameSpace, String attrName, String attrValue, String tagValue) throws Exception
    {
        xml.startTag(nameSpace, tag);
        if (null != attrName && 0 != attrName.length() && null != attrValue && 0 != attrValue.length())
        {
            xml.attribute(null, attrName, attrValue);

        }

        if (null != tagValue && 0 != tagValue.length())
        {
            xml.text(tagValue);
        }

        xml.endTag(nameSpace, tag);
    }

    public static void writeTag(XmlSerializer xml, String tag, String text) throws Exception
    {
        // Writes a complete element in no namespace, and skips it when text is null or empty.
        writeTag(xml, null, tag, text, true);
    }

    public static void writeTag(XmlSerializer xml, String tag, short text) throws Exception
    {
        // The numeric overloads always write the element, whatever the value.
        xml.startTag(null, tag);
        xml.text(Short.toString(text));
        xml.endTag(null, tag);
    }

    public static void writeTag(XmlSerializer xml, String tag, int text) throws Exception
    {
        xml.startTag(null, tag);
        xml.text(Integer.toString(text));
        xml.endTag(null, tag);
    }

    // 设置数值保存标签
    public static void writeTag(XmlSerializer xml, String tag, double text) throws Exception
    {
        xml.startTag(null, tag);
        xml.text(Double.toString(text));
        xml.endTag(null, tag);
    }

    // 保存数值标签，如果数值小于等于min，则不保存
    public static void writeTagBiggerThanDoubleNumber(XmlSerializer xml, String tag, double tmpValue, double min, boolean isHex) throws Exception
    {
        // Written as !(<=) so that NaN, which compares false, is still written. isHex uses
        // Double.toHexString, for example 1.0 becomes 0x1.0p0.
        if (!(tmpValue <= min))
        {
            xml.startTag(null, tag);
            if (isHex)
            {
                xml.text(Double.toHexString(tmpValue));
            }
            else
            {
                xml.text(Double.toString(tmpValue));
            }
            xml.endTag(null, tag);
        }
    }

    // 保存数值标签，如果数值小于等于min，则不保存
    public static void writeTagBiggerThanNumber(XmlSerializer xml, String tag, int tmpValue, int min, int radix) throws Exception
    {
        if (tmpValue > min)
        {
            xml.startTag(null, tag);
            // For example 255 with radix 16 is written as ff.
            xml.text(Integer.toString(tmpValue, radix));
            xml.endTag(null, tag);
        }
    }

    // 设置单独属性,aName属性名称，aValue：属性值
    public static void writeAttribute(XmlSerializer xml, String aName, String aValue) throws Exception
    {
        if (null != xml && null != aName && 0 != aName.length() && null != aValue)
        {
            xml.attribute(null, aName, aValue);
        }
    }

    // 获取节点的文本内容
    @SuppressLint("NewApi")
    public static String getNodeValue(Node stored)
    {
        String value = null;

        if (null == stored)
        {
            return value;
        }

        // stored must be an Element or the cast throws. getTextContent joins the text of all
        // descendants, unlike resolveNode, which keeps only the first child's node value.
        Element element = (Element) stored;
        value = element.getTextContent();

        return value;
    }

    public static NodeInfo resolveNode(Node node)
    {
        if (null == node)
        {
            return null;
        }

        String nodeName = node.getNodeName();

        if (null == nodeName)
        {
            // xml error
            return null;
        }

        NodeInfo xmlNode = new NodeInfo();

        xmlNode.node = node;
        xmlNode.name = node.getNodeName();
        Node firstChild = node.getFirstChild();

        if (null != firstChild)
        {
            // Only the first child's node value is kept: text when the element starts with text,
            // and null when it starts with a child element.
            xmlNode.value = firstChild.getNodeValue();
        }

        NamedNodeMap attributes = node.getAttributes();

        if (null != attributes)
        {
            int len = attributes.getLength();

            if (len > 0)
            {
                xmlNode.attrs = new HashMap<String, String>();
            }

            for (int i = 0; i < len; i++)
            {
                Node tmpAttrNode = attributes.item(i);
                xmlNode.attrs.put(tmpAttrNode.getNodeName(), tmpAttrNode.getNodeValue());
            }
        }

        NodeList childs = node.getChildNodes();
        NodeInfo tmpNodeInfo = null;

        if (null != childs)
        {
            int len = childs.getLength();
            Node tmpNode = null;

            for (int i = 0; i < len; i++)
            {
                tmpNode = childs.item(i);

                // Only element children are resolved. Each is resolved one level deep, so their
                // own childs stay null. Example: three <b> children give childs {b: first} and
                // sameNodes {b: [second, third]}.
                if (tmpNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    tmpNodeInfo = resolveNodeLevel1(tmpNode);

                    // childs is created as soon as any element child exists.
                    if (null == xmlNode.childs)
                    {
                        xmlNode.childs = new HashMap<String, NodeInfo>();
                    }

                    if (null != tmpNodeInfo)
                    {
                        if (null == xmlNode.childs.get(tmpNodeInfo.name))
                        {
                            xmlNode.childs.put(tmpNodeInfo.name, tmpNodeInfo);
                        }
                        else
                        {
                            if (null == xmlNode.sameNodes)
                            {
                                xmlNode.sameNodes = new HashMap<String, Vector<NodeInfo>>();
                            }

                            Vector<NodeInfo> tmpNodes = xmlNode.sameNodes.get(tmpNodeInfo.name);

                            if (null == tmpNodes)
                            {
                                tmpNodes = new Vector<NodeInfo>();

                                xmlNode.sameNodes.put(tmpNodeInfo.name, tmpNodes);
                            }

                            tmpNodes.add(tmpNodeInfo);
                        }
                    }
                }
            }
        }

        return xmlNode;
    }

    // 只解析到二階節點佈局
    private static NodeInfo resolveNodeLevel1(Node node)
    {
        if (null == node)
        {
            return null;
        }

        String nodeName = node.getNodeName();

        if (null == nodeName)
        {
            // xml error
            return null;
        }

        // Same as resolveNode but without walking children, so the returned NodeInfo has null
        // childs and sameNodes.
        NodeInfo xmlNode = new NodeInfo();

        xmlNode.node = node;
        xmlNode.name = node.getNodeName();
        Node firstChild = node.getFirstChild();

        if (null != firstChild)
        {
            xmlNode.value = firstChild.getNodeValue();
        }

        NamedNodeMap attributes = node.getAttributes();

        if (null != attributes)
        {
            int len = attributes.getLength();

            if (len > 0)
            {
                xmlNode.attrs = new HashMap<String, String>();
            }

            for (int i = 0; i < len; i++)
            {
                Node tmpAttrNode = attributes.item(i);
                xmlNode.attrs.put(tmpAttrNode.getNodeName(), tmpAttrNode.getNodeValue());
            }
        }

        return xmlNode;
    }

    public static String getNodeValue(NodeInfo node)
    {
        return (null == node) ? null : node.value;
    }

    // 获取父节点指定节点数据
    public static String getNodeValueFromParent(Element parentNode, String tagName)
    {
        String value = null;

        if (parentNode != null && tagName != null)
        {
            // getElementsByTagName searches all descendants in document order, so a nested match
            // can be returned ahead of a direct child. Only the first match is read.
            NodeList nl = parentNode.getElementsByTagName(tagName);
            if (nl != null)
            {
                if (nl.getLength() == 0)
                {
                    return null;
                }

                Element element = (Element) nl.item(0);
                Node firstChild = element.getFirstChild();
                if (firstChild != null)
                {
                    value = firstChild.getNodeValue();
                }
            }
        }
        return value;
    }

    // 获取节点属性
    public static String getAttributeValue(NamedNodeMap typeNode, String tagName)
    {
        String value = null;
        if (typeNode != null && tagName != null)
        {
            Node attribute = typeNode.getNamedItem(tagName);
            if (attribute != null)
            {
                value = attribute.getNodeValue();
            }
        }
        return value;
    }

    /**
     * 获取节点属性
     */
    public static String getAttributeValue(Element node, String tagName)
    {
        String value = null;
        if (node != null && tagName != null)
        {
            // Under DOM, a missing attribute yields an empty string here rather than null, unlike
            // the NamedNodeMap overload.
            value = node.getAttribute(tagName);
        }
        return value;
    }

    // 创建不加载外部实体的解析工厂
    private static DocumentBuilderFactory newDocumentBuilderFactory()
    {
        // A fresh factory is built for every parse, so the feature settings apply to each of the
        // open methods.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            // 解析器不支持该特性时保持默认设置
        }

        return dbf;
    }

    public static Document openDocumentFromString(String xml) throws Exception
    {
        Document doc = null;

        // A null or empty string returns null without parsing.
        if (null != xml && 0 != xml.length())
        {
            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            // getBytes encodes with the platform default charset before the parser decodes the
            // bytes.
            ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes());
            doc = dbf.newDocumentBuilder().parse(input);
        }

        return doc;
    }

    public static Document openFile(File file) throws Exception
    {
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        return dbf.newDocumentBuilder().parse(file);
    }

    public static Document openStram(InputStream input) throws Exception
    {
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        return dbf.newDocumentBuilder().parse(input);
    }
}
