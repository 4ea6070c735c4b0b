/*
 * Keeps an ordered list of child UpdateableObject items, which may themselves be groups, and moves
 * it to and from XML while tracking each child's operation type. readXml takes the optional
 * groupname attribute, then asks the subclass factory createNewUpdateableObject for one child per
 * element node. Loaded children are appended and passed to onResolveItem; elements the factory
 * rejects go to onResolveNoneUpdateNode instead. writeXml emits the attribute and then the
 * children. combileData merges another group into this one by mID, trim drops deleted and emptied
 * entries recursively, and resetStatus and setDate walk nested groups.
 */
package com.lib.data.updateable;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public abstract class UpdateableObjectGroup extends UpdateableObject{
	public String groupName = null;
	/**下属数据项*/
	public Vector<UpdateableObject> itemArray = new Vector<UpdateableObject>();
	
	public UpdateableObjectGroup(){
		this.tagName = "items";
	}
	
	public void writeXml(XmlSerializer serializer, boolean update) throws IOException{
		// An empty or null groupName writes no attribute. XmlSerializer accepts attributes only
		// while a start tag is open, so the caller must have started the element, and the children
		// must follow the attribute, not precede it.
		if (groupName != null && groupName.length() != 0)
			serializer.attribute(null, "groupname", groupName);
		
		writeChilds(serializer, update);
	}

	/**
	 * In update mode a child marked DELETE is left out; otherwise every child is written whatever
	 * its type. Each child is written through its own writeXml(serializer), so the update flag is
	 * not passed down.
	 */
	protected void writeChilds(XmlSerializer serializer, boolean update) {
		for (UpdateableObject obj : itemArray ) {
			if (update) {
				if (obj.optType != EOperationType.DELETE)
					writeChildItem(serializer, obj, update);
			} else
				writeChildItem(serializer, obj, update);
		}
	}

	protected void writeChildItem(XmlSerializer serializer, UpdateableObject obj, boolean update) {
		// Null entries in itemArray are skipped rather than written.
		if (obj == null) return;
		
		obj.writeXml(serializer);
	}
	
	@Override
	public void readXml(Node node){
		Node child;
		NodeList list = node.getChildNodes();
		// With no child node list, the groupname attribute is not read either.
		if (list == null) return;
		
		NamedNodeMap namedNodeMap = node.getAttributes();
		if (namedNodeMap != null) {
			Node attribute = namedNodeMap.getNamedItem("groupname");
			if (attribute != null) {
				this.groupName = attribute.getNodeValue();
			}
		}

		int len = list.getLength();
		for (int i = 0; i < len; i++){
			child = list.item(i);
			// Only element nodes become items; text, comment and other node types are ignored.
			switch (child.getNodeType()){
			case Node.ELEMENT_NODE:
				UpdateableObject obj = createNewUpdateableObject(child);
				if (obj == null) {
					onResolveNoneUpdateNode(child);
				} else {
					// The child is loaded before it is listed, so onResolveItem always sees a
					// filled child that is already in itemArray.
					obj.loadNode(child);
					this.itemArray.add(obj);
					onResolveItem(obj);
				}
				break;
			}
		}
	}
	
	@Override
	public void loadNode(Node node){
		this.readXml(node);
	}
	
	/**
	 * Example: [A(NOTHING), B(DELETE), G(a group holding only a DELETE leaf)] becomes [A]. G is
	 * trimmed to empty and removed, and B is removed.
	 */
	public synchronized void trim() {
		int len = itemArray.size();
		if (len == 0) return;
		
		int i = 0;
		UpdateableObject obj;
		while (i < len) {
			obj = itemArray.elementAt(i);

			// A nested group is removed only when its own trim leaves it empty; the group's own
			// optType is not checked.
			if (obj instanceof UpdateableObjectGroup) {
				UpdateableObjectGroup t = (UpdateableObjectGroup) obj; 
				t.trim();
				
				if (t.isEmpty()) {
					// After a removal the next element shifts into slot i, so i stays put and only
					// len shrinks.
					itemArray.remove(i);
					len--;
					continue;
				}
			} else if (obj.optType == EOperationType.DELETE){
				itemArray.remove(i);
				len--;
				continue;
			}
			
			i++;
		}
	}
	
	protected abstract void onResolveItem(UpdateableObject obj);
	
	public abstract UpdateableObject createNewUpdateableObject(Node node);
	public abstract void onResolveNoneUpdateNode(Node node);
	
	public void clear() {
		this.itemArray.clear();
	}
	
	/**把所有数据项的操作类型设置为指定的类型*/
	public synchronized void makeAllWithType(EOperationType type){
		if (this.itemArray.isEmpty()) return;
		
		for (UpdateableObject obj : this.itemArray )
			obj.optType = type;
	}
	
	/**
	 * A null optType returns every item. The returned Vector is new, but it holds the same item
	 * objects.
	 */
	public synchronized Vector<UpdateableObject> getItemsByOption(EOperationType optType){
		Vector<UpdateableObject> vector = new Vector<UpdateableObject>();

		if(this.itemArray.isEmpty()) return vector;
		
		for (UpdateableObject obj : this.itemArray ){
			if (optType != null && obj.optType != optType) continue; 
			vector.add(obj);
		}
				
		return vector;
	}
	
	/**
	 * Drops the current items, copies date, mID, tagName and groupName from group, and then lists
	 * the same item objects group holds.
	 */
	public synchronized void repleaseTo(UpdateableObjectGroup group) {
		if (group == null) return;
		
		this.itemArray.clear();
		this.date = group.date;
		this.mID = group.mID;
		this.tagName = group.tagName;
		this.groupName = group.groupName;
		if (group.itemArray != null)
			this.itemArray.addAll(group.itemArray);
	}
	
	/**
	 * 把指定的对象加入列表,i为-1时加到末尾
	 * */
	public synchronized void put(int i, UpdateableObject item){
		if ( item == null) return;
		
		if (i == -1)
			itemArray.add(item);
		else
			itemArray.add(i, item);
	}
	/**
	 * 返回指定id的数据项
	 * */
	public UpdateableObject getItem(String mid){
		if (mid == null) return null;
		
		// Linear search of this level only, not of nested groups. Each child needs a non-null mID,
		// and when ids repeat the first match wins.
		for (UpdateableObject obj : this.itemArray){
			if (obj.mID.equals(mid))
				return obj;
		}

		return null;
	}
	/**
	 * 把指定id的数据项移除
	 * */
	public synchronized UpdateableObject removeItem(String mid) {
		if (mid == null) return null;
		
		int i = 0;
		for (UpdateableObject obj : this.itemArray){
			if (obj.mID.equals(mid)){
				// Removing inside the for-each is followed at once by return, so the iterator
				// never advances past the change and throws no ConcurrentModificationException.
				this.itemArray.remove(i);
				return obj;
			}
			
			i++;
		}
		
		return null;
	}
	
	public UpdateableObject markItemOperationType(String mid, EOperationType type) {
		if (mid == null) return null;
		
		UpdateableObject obj = getItem (mid);
		if (obj == null) return null;
		
		obj.optType = type;
		return obj;
	}
	
	public void sort() {
		

		// Sorts ascending by date. Collections.sort is stable, so items with equal dates keep
		// their relative order.
		Collections.sort(itemArray,  new Comparator(){

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareByDate((UpdateableObject)arg0, (UpdateableObject)arg1);
			}
			
			public int compareByDate(UpdateableObject lhs, UpdateableObject rhs) {
				if (lhs.date > rhs.date)
				    return 1;
				 
				if (lhs.date < rhs.date)
				    return -1;
				 
				return 0;
			}});
				 
	}
	
	/**
	 * 返回列表大小
	 * */
	public int size(){
		if (this.itemArray == null) return 0;
		else return itemArray.size();
	}
	
	/**判断是否为空*/
	public boolean isEmpty() {
		if (this.itemArray == null) return true;

		return this.itemArray.isEmpty();
	}
	
	
	
	/**把自己与指定对象进行合并*/
	@Override
	public void combileData(UpdateableObject obj) {
		if (obj == null) return;
		
		// obj must be an UpdateableObjectGroup, or the cast throws ClassCastException.
		UpdateableObjectGroup src = (UpdateableObjectGroup) obj;
		
		copyPrivateData(this, src);
		
		if (this.itemArray == null || this.itemArray.isEmpty()) {
			this.itemArray = null;
			this.itemArray = new Vector<UpdateableObject>(src.itemArray);
			return;
		}
		
		Vector<UpdateableObject> itemList = new Vector<UpdateableObject>();
		//避免自己处于原数组，新数组混合状态下，提前移除
		UpdateableObject temp = null;
		for (UpdateableObject srcItem : src.itemArray) {
			temp =  this.removeItem(srcItem.mID);
			if (temp == null) {
				//自己中没有，直接添加
				itemList.add(srcItem);
				continue;
			}
			
			if (srcItem instanceof UpdateableObjectGroup) {
				((UpdateableObjectGroup) temp).combileData(srcItem);
				copyPrivateData(srcItem, temp);
				
				itemList.add(temp);
			} else {
				//自己有修改时保留自己的，否则使用指定对象的
				if (temp.optType != EOperationType.NOTHING) {
					itemList.add(temp);
				} else {
					itemList.add(srcItem);
				}
			}
		}
		
		// Every own item matched by src was removed above, so this loop normally sees only
		// leftovers. The getItem branch fires only when this held a repeated mID, because
		// removeItem takes out one item per src entry.
		for (UpdateableObject my_item : this.itemArray) {
			if (src.getItem(my_item.mID) != null) {
				itemList.add(my_item);
			} else {
				//指定对象中没有，只保留自己新增的
				if (my_item.optType == EOperationType.ADD) {
					itemList.add(my_item);
				}
			}
		}
		
		// The result lists src's order first, then the surviving own items.
		this.itemArray.clear();
		itemArray.addAll(itemList);

		itemList.clear();
	}
	
	/**把src的私有数据复制到dest*/
	private void copyPrivateData(UpdateableObject dest, UpdateableObject src) {
		if (dest == null) return;
		if (src == null) return;
		if (src.privateData == null) dest.privateData = null;
		else if ( dest.privateData == null )
			dest.privateData = new HashMap (src.privateData );
		else {
			dest.privateData.clear();
			dest.privateData.putAll( src.privateData );
		}
		
	}
	/**
	 * Sets NOTHING on items at every depth, but not on this group itself.
	 */
	public void resetStatus() {
		for (UpdateableObject obj : itemArray) {
			obj.optType = EOperationType.NOTHING;
			if (obj instanceof UpdateableObjectGroup) {
				UpdateableObjectGroup t = (UpdateableObjectGroup) obj;
				t.resetStatus();
			}
		}
	}
	
	/**
	 * The date is pushed down only into nested groups; leaf items keep their own dates.
	 */
	public void setDate(long date) {
		this.date = date;
		for (UpdateableObject obj : itemArray) {
			if (obj instanceof UpdateableObjectGroup) {
				UpdateableObjectGroup t = (UpdateableObjectGroup) obj;
				t.setDate(this.date);
			}
		}
	}
}
