/*
 * Base class for one XML-stored record that has an id, a timestamp, an operation type and a
 * name/value map. saveToXml writes the common attributes and delegates the body to writeXml.
 * loadNode reads those attributes back, calls readXml, and then loads the first privatedata child
 * into privateData. writePrivate and resolvePrivateNode are the matching pair for that map, and
 * each gives the subclass a hook first.
 */
package com.lib.data.updateable;

import cn.ixrelia.creprice.basic.data.updateable.OperationTypeCodec;
import com.lib.toolkit.StringToolkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public abstract class UpdateableObject implements Serializable {
	private static final long serialVersionUID = 5894017145110362698L;
	public static enum EOperationType{
		ADD,		//添加.
		MODIFY,		//更新
		DELETE,		//删除
		NOTHING,	//do nothing.
	}
	public String mID=null;
	public long date = 0;
	public String tagName="item";
	/**
	 * Defaults to NOTHING. Stored under "status" as a decimal code through OperationTypeCodec.
	 */
	public EOperationType optType=EOperationType.NOTHING;
	/**
	 * Filled from the item children of privatedata; pairs that a subclass claims in
	 * onResolvePrivateData are left out.
	 */
	public HashMap<String,String> privateData=new HashMap<String,String>();

	//region ==>> save updateable data.
	public abstract void writeXml(XmlSerializer serializer);
	protected abstract void onWritePrivateData(XmlSerializer serializer) throws IOException;

	public void saveToXml(XmlSerializer serializer, boolean isSaveAll) throws IOException {
		serializer.startTag(null, tagName);
		if(mID!=null) serializer.attribute(null,"id",mID);
		// The timestamp is written in hex, so 255 ms becomes "ff". Zero and negative dates are
		// omitted.
		if(date>0) serializer.attribute(null, "date", Long.toHexString(date));
		// The status is written only when isSaveAll is false.
		if(!isSaveAll) serializer.attribute(null,"status",Integer.toString(OperationTypeCodec.toCode(optType)));

		writeXml(serializer);
		serializer.endTag(null, tagName);
	}
	//endregion ==>> end save data.
	//region ==>> load data form xml
	protected void resolvePrivateNode(Node nodePrivate){
		if(nodePrivate==null) return;
		if(nodePrivate.getNodeType()!= Node.ELEMENT_NODE
				|| !"privatedata".equals(nodePrivate.getNodeName()))
			return;

		// Existing entries are cleared, so the map reflects only this node.
		if(privateData==null) privateData=new HashMap<String,String>();
		else privateData.clear();

		for(Node node=nodePrivate.getFirstChild();node!=null;node=node.getNextSibling()){
			if(node.getNodeType()!= Node.ELEMENT_NODE
					||!"item".equals(node.getNodeName()))
				continue;

			NamedNodeMap attrMap=node.getAttributes();
			if(attrMap==null) continue;
			Node attrName=attrMap.getNamedItem("name");
			Node attrValue=attrMap.getNamedItem("value");
			if(attrName==null||attrValue==null) continue;

			String name=attrName.getNodeValue();
			String value=attrValue.getNodeValue();
			if(name==null||value==null) continue;
			// A true return consumes the pair and keeps it out of the map.
			if(onResolvePrivateData(name,value)) continue;

			privateData.put(name,value);
		}
	}

	protected boolean onResolvePrivateData(String name,String value){return false;}
	protected abstract void readXml(Node node);

	public void loadNode(Node node) {
		NamedNodeMap atts = node.getAttributes();
		// With no attributes nothing is read, not even readXml.
		if (atts == null) return;
		Node attrID = atts.getNamedItem("id");
		if (attrID != null) mID = attrID.getNodeValue();

		Node attrDate = atts.getNamedItem("date");
		if (attrDate != null) date = StringToolkit.toLong(attrDate.getNodeValue(), 16);

		Node attrStatus = atts.getNamedItem("status");
		if (attrStatus != null)
			optType = OperationTypeCodec
					.fromCode(StringToolkit.parseInt(attrStatus.getNodeValue(),
							10));
		// The tag name is taken from the node, so a later save writes the same tag back.
		tagName = node.getNodeName();
		if (date < 0) date = 0;

		// The first child is captured before readXml runs, and only the first privatedata element
		// is resolved.
		Node nodePrivate=node.getFirstChild();
		readXml(node);
		for(;nodePrivate!=null;nodePrivate=nodePrivate.getNextSibling()){
			if(nodePrivate.getNodeType()== Node.ELEMENT_NODE
					&&"privatedata".equals(nodePrivate.getNodeName())){
				resolvePrivateNode(nodePrivate);
				break;
			}
		}
	}
	//endregion ==>>load data form xml.

	protected void writePrivate(XmlSerializer serializer) throws IOException {
		if(serializer==null) return;
		final String tag="privatedata",tagItem="item";
		serializer.startTag(null,tag);
		// Subclass entries come before map entries inside privatedata. Entries with a null name or
		// value are skipped.
		onWritePrivateData(serializer);
		if (privateData!=null)
		for(Map.Entry<String,String> ent:privateData.entrySet()){
			String name=ent.getKey();
			String value=ent.getValue();
			if(name==null||value==null) continue;
			serializer.startTag(null,tagItem);
			serializer.attribute(null,"name",name);
			serializer.attribute(null,"value",value);
			serializer.endTag(null,tagItem);
		}
		serializer.endTag(null,tag);
	}
	public void updateTime() {
		date = System.currentTimeMillis();
	}

	public abstract void combileData(UpdateableObject other);
}
