/*
 * Holds one XML element: its name, text value, attributes and DOM node, plus child elements looked
 * up by name in childs and lists of nodes by name in sameNodes. Every getter returns null when the
 * name or the map it reads is null, or when the name is absent.
 */
package com.belvetra.housekeeper.lib.toolkit;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class NodeInfo
{
	public String name = null;
	public String value = null;
	public HashMap<String,String> attrs = null;
	public HashMap<String ,Vector<NodeInfo>> sameNodes = null;
	public HashMap<String,NodeInfo> childs = null;
	public Node node = null;
	
	public NodeInfo getChild( String childName )
	{
		if( childName==null || childs==null )
			return null;
		return childs.get(childName);
	}
	
	/**
	 * Reads sameNodes, whereas getChild, getChildValue and getChildAttribute read childs.
	 */
	public Vector<NodeInfo> getChilds( String childName )
	{
		if( childName== null || sameNodes==null )
			return null;
		return sameNodes.get(childName);
	}
	
	public String getChildValue( String childName )
	{
		if( childName== null || childs==null )
			return null;
		NodeInfo tmp = childs.get( childName );
		if( tmp!=null )
		{
			return tmp.value;
		}
		return null;
	}
	
	/**
	 * Returns the child's own map, so changes made through it show in the child.
	 */
	public HashMap<String,String> getChildAttribute( String childName )
	{
		if( childName== null || childs==null )
			return null;
		NodeInfo tmp = childs.get( childName );
		if( tmp!=null )
		{
			return tmp.attrs;
		}
		return null;
	}
	
	public String getAttributeValue( String attributeName )
	{
		if( attributeName== null || attrs==null )
			return null;
		return attrs.get( attributeName );
	}
	
}
