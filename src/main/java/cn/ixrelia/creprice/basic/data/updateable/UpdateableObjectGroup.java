/*
 * Abstract UpdateableObject holding a list of child UpdateableObjects, which may themselves be
 * groups, kept in step with server data. readXml builds children from the element children of an
 * XML node through the subclass factory and hooks. combileData merges a freshly read group into
 * this one, keeping children the client marked as changed or added. writeXml emits the groupname
 * attribute and then each child, leaving out DELETE children in request mode. Children are matched
 * by mID throughout, and trim, resetStatus and setDate walk nested groups recursively.
 */
package cn.ixrelia.creprice.basic.data.updateable;

import com.lib.data.updateable.UpdateableObject;
import com.lib.data.updateable.UpdateableObject.EOperationType;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public abstract class UpdateableObjectGroup extends UpdateableObject {

    /**
     * Read from the groupname attribute and written back only when non-empty.
     */
    public String groupName	=	null;
    /**
     * Children are matched by mID with equals, so each child needs a non-null mID; combileData may
     * swap in a new Vector when this one is empty.
     */
    public Vector<UpdateableObject> itemArray = new Vector<>();



    public UpdateableObjectGroup() {
        // Default XML tag, which repleaseTo overwrites with the source group's tag.
        tagName	=	"items";
    }

    /**
     * Data flows from the second argument into the first: targetObj's privateData becomes a copy of
     * sourceObj's, or null when sourceObj has none.
     */
    private void copyPrivateData(UpdateableObject targetObj, UpdateableObject sourceObj) {
        if (null == targetObj) {
            return;
        }
        if (null == sourceObj) {
            return;
        }
        if (null == sourceObj.privateData) {
            targetObj.privateData = null;
        } else {
            if (null == targetObj.privateData) {
                // Takes a copy of the map, so later changes to the source map do not reach the
                // target.
                targetObj.privateData = new HashMap<>(sourceObj.privateData);
            } else {
                // An existing map is refilled in place, keeping the same map object for anyone
                // holding it.
                targetObj.privateData.clear();
                targetObj.privateData.putAll(sourceObj.privateData);
            }
        }
    }

    public void clear() {
        itemArray.clear();
    }

    /**
     * 合并别的对象中的数据到自己本对象里面
     * 我们现在假定from结构和to结构是一样的
     *
     * @param other 别的对象
     */
    @SuppressWarnings("unchecked")
    @Override
    public void combileData(UpdateableObject other) {
        if (null == other) {
            return;
        }

        // The other object must be an UpdateableObjectGroup; anything else throws
        // ClassCastException.
        UpdateableObjectGroup origObj	=	(UpdateableObjectGroup)	other;
        // Group-level private data follows the incoming group.
        this.copyPrivateData(this,	origObj);

        // With nothing local to preserve, this group takes a new Vector holding the incoming
        // children, which are shared rather than copied.
        if (null == itemArray || itemArray.isEmpty()) {
            itemArray	=	null;
            itemArray	=	new	Vector<UpdateableObject>(origObj.itemArray);
            return;
        }

        Vector<UpdateableObject> vecNewData	=	new	Vector<>();
        for	(UpdateableObject	itemObj	:	origObj.itemArray)	{
            String	szItemObjId	=	itemObj.mID;
            // Each match is taken out of itemArray, so after this loop itemArray holds only local
            // children the incoming group did not match.
            UpdateableObject	keepObj	=	removeItem(szItemObjId);	//先在item数组里删除.这里会改变源数组
            if	(null	==	keepObj)	{	//如果不存在,则说明我们不能用老数据，只能用新的
                vecNewData.add(itemObj);
                continue;
            }
            // Nested groups merge recursively: the local group absorbs the incoming one and keeps
            // its place in the result, and copyPrivateData then copies the merged group's private
            // data onto the incoming object.
            if	(itemObj	instanceof	UpdateableObjectGroup)	{
                UpdateableObjectGroup	keepGrpObj	=	(UpdateableObjectGroup)	keepObj;
                UpdateableObjectGroup	itemGrpObj	=	(UpdateableObjectGroup)	itemObj;
                keepGrpObj.combileData(itemGrpObj);
                this.copyPrivateData(itemObj,	keepObj);
                vecNewData.add(keepObj);
                continue;
            }
            // Leaf example: a local child marked MODIFY survives even though the server sent a
            // newer version, while one marked NOTHING is replaced by the incoming object.
            if	(keepObj.optType	!=	EOperationType.NOTHING)	{	//如果已经被删除或者修改过，这个状态只是说之前客户端对内存中的数据进行了更改，请保持它
                vecNewData.add(keepObj);
            }	else	{
                vecNewData.add(itemObj);
            }
        }

        //接下来处理剩余数据，把加入的和还有效的东西都放到新的数组里
        for	(UpdateableObject	keepObj	:	this.itemArray)	{
            String	szItemObjId	=	keepObj.mID;
            // Because matched ids were removed above, a match here happens only when this group
            // held an mID more times than the incoming group did.
            UpdateableObject	itemObj	=	origObj.getItem(szItemObjId);
            if	(null	!=	itemObj)	{	//新数据里也有此项，保留
                vecNewData.add(keepObj);
                continue;
            }
            // Unmatched local children survive only as ADD; unmatched MODIFY, DELETE and NOTHING
            // children are dropped. Example: local A(NOTHING), B(MODIFY), C(ADD), D(MODIFY) merged
            // with incoming A', B' gives A', B, C.
            if	(keepObj.optType	==	EOperationType.ADD)	{
                vecNewData.add(keepObj);
            }
        }
        // The Vector is refilled in place rather than replaced, so existing references to
        // itemArray see the merged list.
        itemArray.clear();
        itemArray.addAll(vecNewData);
        vecNewData.clear();
    }

    /**
     * Returns null for a child node that is not an item, and readXml then passes that node to
     * onResolveNoneUpdateNode instead.
     */
    public abstract UpdateableObject createNewUpdateableObject(Node payerItem);

    /**
     * Called after each new child has loaded its node and been appended.
     */
    protected abstract void onResolveItem(UpdateableObject retObj);

    public abstract void onResolveNoneUpdateNode(Node noneUpdateNode);
    public UpdateableObject getItem(String objId) {
        if (null == objId) {
            return null;
        }
        for (UpdateableObject obj : itemArray) {
            // Linear scan that returns the first child with this mID.
            if (obj.mID.equals(objId)) {
                return obj;
            }
        }
        return null;
    }

    public synchronized Vector<UpdateableObject> getItemsByOption(EOperationType forceOpType) {
        Vector<UpdateableObject> vecRet = new Vector<>();

        if (itemArray.isEmpty()) {
            return vecRet;
        }

        for (UpdateableObject	uo	:	itemArray)	{
            // A null filter returns every child; the returned Vector is new but its children are
            // shared.
            if	(null	!=	forceOpType	&&	uo.optType	!=	forceOpType)	{	//null时取全部
                continue;
            }
            vecRet.add(uo);
        }
        return vecRet;
    }

    public boolean isEmpty(){
        if(null==itemArray){
            return true;
        }
        return itemArray.isEmpty();
    }

    /**
     * 当此更新节点被读取后
     *
     * @param node XML节点
     */
    @Override
    public void loadNode(Node node) {
        readXml(node);
    }

    public synchronized void makeAllWithType(EOperationType opType) {

        if (itemArray.isEmpty()) {
            return;
        }

        Iterator<UpdateableObject> keys = itemArray.iterator();
        UpdateableObject actItemObj;
        while (keys.hasNext()) {
            actItemObj = keys.next();
            // Only direct children are marked, and nested groups' children keep their types,
            // unlike resetStatus, which recurses.
            actItemObj.optType = opType;
        }
    }

    public UpdateableObject markItemOperationType(String objId, EOperationType opType) {
        if (null == objId) {
            return null;
        }
        UpdateableObject obj = this.getItem(objId);
        if (null == obj) {
            return null;
        }

        // Returns the marked child, or null when no child has this mID.
        obj.optType = opType;
        return obj;
    }

    /**
     * 往节点数据里面插入数据
     *
     * @param index 索引
     * @param item  对象
     */
    public synchronized void put(int index, UpdateableObject item) {

        if (null == item) {
            return;
        }

        if (index == -1) {
            itemArray.add(item);
        } else {
            // Vector.add(index, item) accepts 0 to size(); any other index except -1 throws.
            itemArray.add(index, item);
        }
    }

    /**
     * 把一个更新节点读成自身对象的Node
     *
     * @param node
     *            XML报文节点
     */
    @Override
    public void readXml(Node node) {

        // Children are appended to the current list and nothing is cleared, so reading twice
        // accumulates items.
        NodeList items = node.getChildNodes();
        if (null == items) {
            return;
        }

        NamedNodeMap nodeAttrMap = node.getAttributes();
        if (null != nodeAttrMap) {
            Node groupNameNode = nodeAttrMap.getNamedItem("groupname");

            if (null != groupNameNode) {
                groupName = groupNameNode.getNodeValue();
            }
        }

        int len = items.getLength();


        for (int i = 0; i < len; i++) {
            Node item = items.item(i);
            // Text, comment and other non-element children are skipped.
            if (Node.ELEMENT_NODE != item.getNodeType()) {
                continue;
            }

            UpdateableObject retObj = createNewUpdateableObject(item);
            if (null == retObj) {
                onResolveNoneUpdateNode(item);
            } else {
                // The child loads its own subtree before it is appended and handed to
                // onResolveItem.
                retObj.loadNode(item);
                itemArray.add(retObj);
                onResolveItem(retObj);
            }
        }
    }

    public synchronized	UpdateableObject	removeItem(String	objId)	{
        if	(null	==	objId)	{
            return	null;
        }

        int	idx	=	0;
        for	(UpdateableObject	obj	:	itemArray)	{
            if	(obj.mID.equals(objId))	{
                // The removal inside the for-each is followed at once by return, so the iterator
                // is never advanced after the change.
                itemArray.remove(idx);
                return	obj;
            }
            idx++;
        }
        return	null;
    }

    /**
     * Copies date, mID, tagName, groupName and the items from sourceObj into this group. The items
     * are shared, and optType and privateData are not copied.
     */
    public synchronized	void	repleaseTo(UpdateableObjectGroup	sourceObj)	{
        if	(null	==	sourceObj)	{
            return;
        }

        itemArray.clear();

        this.date	=	sourceObj.date;
        this.mID	=	sourceObj.mID;
        this.tagName	=	sourceObj.tagName;
        this.groupName	=	sourceObj.groupName;

        if	(null	!=	sourceObj.itemArray)	{
            itemArray.addAll(sourceObj.itemArray);
        }
    }

    /**
     * 重设状态为未动
     */
    public void resetStatus() {

        for (UpdateableObject item : itemArray) {
            item.optType = EOperationType.NOTHING;
            // Recurses so the whole subtree returns to NOTHING.
            if (item instanceof UpdateableObjectGroup) {
                ((UpdateableObjectGroup) item).resetStatus();
            }
        }
    }

    public void setDate(long date) {
        this.date = date;
        for (UpdateableObject	item	:	itemArray)	{
            // Only nested groups get the new date, recursively; leaf children keep their own
            // dates.
            if	(item	instanceof	UpdateableObjectGroup)	{
                UpdateableObjectGroup	grpObj	=	(UpdateableObjectGroup)	item;
                grpObj.setDate(this.date);
            }
        }
    }

    public int size() {
        if (null == itemArray) {
            return 0;
        }
        return itemArray.size();
    }

    /**
     * 按日期排序（升序）
     */
    public void sort() {
        // Collections.sort is stable, so children with equal dates keep their relative order.
        Collections.sort(itemArray, new Comparator<UpdateableObject>() {
            @Override
            public int compare(UpdateableObject left, UpdateableObject right) {
                long	ldate	=	left.date;
                long	rdate	=	right.date;
                // Compares explicitly rather than subtracting, since casting a long difference to
                // int can overflow and flip the sign.
                if	(ldate	>	rdate)	{
                    return	1;
                }	else	if	(ldate	<	rdate)	{
                    return	-1;
                }	else	{
                    return	0;
                }
            }
        });

    }

    /**
     * 裁剪此集合对象。
     * 本方法会删掉空的组和删除操作的对象。
     */
    public synchronized void trim() {

        int index = 0;
        int size = itemArray.size();
        if (size == 0) {
            return;
        }
        UpdateableObject nestedObj;

        index = 0;
        // After a removal the index is not advanced and size shrinks, so the element that slid
        // into this slot is checked next. Example: [X(DELETE), Y(DELETE), Z] removes X and then Y
        // at index 0 and keeps Z.
        while (index < size) {
            nestedObj = itemArray.elementAt(index);
            if (nestedObj instanceof UpdateableObjectGroup) {
                UpdateableObjectGroup grpObj = (UpdateableObjectGroup) nestedObj;
                // Nested groups are trimmed first and dropped only if that leaves them empty; a
                // group's own optType is not checked.
                grpObj.trim();

                if (grpObj.isEmpty()) {
                    itemArray.remove(index);
                    size--;
                    continue;
                }
            }
            else {
                if (nestedObj.optType == EOperationType.DELETE) {
                    itemArray.remove(index);
                    size--;
                    continue;
                }
            }
            index++;
        }
    }

    /**
     * 写出单个子项的XML序列化结果
     *
     * @param serializer 序列化对象
     * @param chldItem 子项
     * @param isRequestMode 是否请求模式
     */
    protected void writeChildItem(XmlSerializer serializer, UpdateableObject chldItem, boolean isRequestMode) {
        if (null == chldItem) {
            return;
        }

        // Delegates to the child's own writeXml.
        chldItem.writeXml(serializer);
    }

    /**
     * 写出子项的XML序列化结果
     *
     * @param serializer 序列化对象
     * @param isRequestBody 是否请求报文
     */
    @SuppressWarnings("unchecked")
    protected void writeChilds(XmlSerializer serializer, boolean isRequestBody) {
        for (UpdateableObject	chldItem	:	itemArray)	{
            if	(isRequestBody)	{
                // In a request body DELETE children are left out; otherwise every child is
                // written.
                if	(chldItem.optType	!=	EOperationType.DELETE)	{
                    this.writeChildItem(serializer,	chldItem,	isRequestBody);
                }
            }	else	{
                this.writeChildItem(serializer,	chldItem,	false);
            }
        }
    }

    /**
     * 写XML报文
     *
     * @param serializer XML序列化器
     * @param isRequestMode 是否请求模式
     */
    public void writeXml(XmlSerializer serializer, boolean isRequestMode) throws IOException {
        if (null != groupName && groupName.length() != 0) {
            // Must come before writeChilds, because XmlSerializer allows attributes only directly
            // after startTag, so the caller must already have opened this group's tag.
            serializer.attribute(null, "groupname", groupName);
        }
        this.writeChilds(serializer, isRequestMode);
    }

}
