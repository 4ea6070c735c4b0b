/*
 * Holds one parsed XML element as built by XmlToolkit: its name, first-child value, attributes and
 * DOM node, plus its element children keyed by tag. The first child of each tag name goes into
 * childs, and later children with the same name go only into sameNodes. The lookup methods return
 * null when the tag is null or the relevant map was never created.
 */
package com.lib.toolkit;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class NodeInfo
{
    public String name = null;

    public String value = null;

    public HashMap<String, String> attrs = null;

    public HashMap<String, Vector<NodeInfo>> sameNodes = null;

    public HashMap<String, NodeInfo> childs = null;

    public Node node = null;

    public NodeInfo getChild(String tag)
    {
        NodeInfo tmpNode = null;

        if (null != tag && null != childs)
        {
            tmpNode = childs.get(tag);
        }

        return tmpNode;
    }

    /**
     * The returned Vector holds only the repeats, never the first element of that name, which
     * lives in childs.
     */
    public Vector<NodeInfo> getChilds(String tag)
    {
        Vector<NodeInfo> tmpNodes = null;

        if (null != tag && null != sameNodes)
        {
            tmpNodes = sameNodes.get(tag);
        }

        return tmpNodes;
    }

    public String getChildValue(String tag)
    {
        NodeInfo tmpNode = null;
        String tmpValue = null;

        if (null != tag && null != childs)
        {
            tmpNode = childs.get(tag);

            if (null != tmpNode)
            {
                tmpValue = tmpNode.value;
            }
        }

        return tmpValue;
    }

    public HashMap<String, String> getChildAttribute(String tag)
    {
        NodeInfo tmpNode = null;
        HashMap<String, String> tmpValue = null;

        if (null != tag && null != childs)
        {
            tmpNode = childs.get(tag);

            if (null != tmpNode)
            {
                tmpValue = tmpNode.attrs;
            }
        }

        return tmpValue;
    }

    public String getAttributeValue(String attrName)
    {
        String tmpValue = null;

        if (null != attrName && null != attrs)
        {
            tmpValue = attrs.get(attrName);
        }

        return tmpValue;
    }
}
