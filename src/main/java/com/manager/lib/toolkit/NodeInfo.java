/*
 * Holds one parsed XML element: its name, text value, attributes and backing DOM node, and its
 * children indexed by name, both as a single NodeInfo and as a list of same-named nodes. Every
 * lookup returns null when the name or the map it needs is null, or when no entry matches.
 */
package com.manager.lib.toolkit;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * XmlFile节点封装
 *
 */
public class NodeInfo
{
	public String name = null;								//节点名
	public String value = null;								//节点值
	public HashMap<String, String> attrs = null;			//节点属性
	public HashMap<String, Vector<NodeInfo>> sameNodes = null;	//重名节点列表
	public HashMap<String, NodeInfo> childs = null;				//子节点列表
	public Node node = null;								//节点对应的真实DOM节点
    
    /**
     * 获取子节点
     * @param name		节点名
     * @return
     */
    public NodeInfo getChild(String name)
    {
    	if(name == null || childs == null)
    	{
    		return null;
    	}
    	// childs keeps one node per name, so with repeated names getChilds is needed for the full
    	// list.
    	return childs.get(name);
    }
    
    /**
     * 获取同名子节点列表
     * @param name		节点名
     * @return
     */
    public Vector<NodeInfo> getChilds(String name)
    {
    	if(name == null || sameNodes == null)
    	{
    		return null;
    	}
    	return sameNodes.get(name);
    }
    
    /**
     * 获取子节点文本值
     * @param name		节点名
     * @return
     */
    public String getChildValue(String name)
    {
    	String value = null;
    	if(name == null || childs == null)
    	{
    		return null;
    	}
    	// null comes back both when the child is missing and when it exists without a text value.
    	NodeInfo info = childs.get(name);
    	if(info != null)
    	{
    		value = info.value;
    	}
    	return value;
    }
    
    /**
     * 获取子节点属性
     * @param name		节点名
     * @return
     */
    public HashMap<String, String> getChildAttribute(String name)
    {
    	HashMap<String, String> attrs = null;
    	if(name == null || childs == null)
    	{
    		return null;
    	}
    	// null comes back both when the child is missing and when it has no attribute map.
    	NodeInfo info = childs.get(name);
    	if(info != null)
    	{
    		attrs = info.attrs;
    	}
    	return attrs;
    }
    
    /**
     * 获取属性值
     * @param name		属性名
     * @return
     */
    public String getAttributeValue(String name)
    {
    	if(name == null || attrs == null)
    	{
    		return null;
    	}
    	return attrs.get(name);
    }
}
