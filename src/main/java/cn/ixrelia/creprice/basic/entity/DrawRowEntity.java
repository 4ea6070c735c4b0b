package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表格的一行，每列一个文字
 */
public class DrawRowEntity implements Serializable {

    private ArrayList<String> mRow = new ArrayList<String>();

    public ArrayList<String> getmRow() {
        return mRow;
    }
}
