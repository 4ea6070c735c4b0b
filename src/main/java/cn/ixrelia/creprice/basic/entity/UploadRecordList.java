package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传记录列表
 */
public class UploadRecordList implements Serializable {

    private ArrayList<UploadRecord> items;
    private int totalSize;

    public ArrayList<UploadRecord> getItems() {
        return items;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
