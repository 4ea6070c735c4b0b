/*
 * Holds one app-wide set of shared state: a temporary graphics folder path under the app's
 * external Downloads directory, several counters, a load flag, and lists and maps of EstateInfo.
 * getInstance creates the single instance on first call, so ContextHolder.context must already be
 * set by then, because the constructor dereferences it. The collection getters create empty
 * collections on first access, so callers get a live collection to fill in place rather than null.
 */
package com.manager.data;

import android.content.Context;
import android.os.Environment;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.lib.entity.EstateInfo;
import com.lib.toolkit.GeneralToolkit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Data implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<EstateInfo> YList;
    private ArrayList<EstateInfo> MList;

    private float zsz;
    /**
     * hktjts starts at 5, while the other counters start at 0, until setHktjts replaces it.
     */
    private int ypgts = 0, ypgcs = 0,hktjts = 5, yspts = 0,unread = 0;

    private boolean loadflag = false;//是否已加载数据

    public String tempFloderGraphis;//临时图片保存路径
    public HashMap<String,EstateInfo> HQList;//物业hashmap
    public HashMap<String,ArrayList<EstateInfo>> HSaleList;
    public HashMap<String,ArrayList<EstateInfo>> HLeaseList;

    private static Data instance;

    /**
     * 全应用共用的一份，用应用的 context 建立
     */
    public static synchronized Data getInstance() {
        // Because the method is synchronized, concurrent first calls still build only one Data.
        if (instance == null) {
            instance = new Data(ContextHolder.context);
        }
        return instance;
    }

    /**
     * Public, so code can build extra instances; those share no fields with the one returned by
     * getInstance.
     */
    public Data(Context context) {
        // The folder path is worked out once here, from whatever createSubFloder returns, and is
        // not refreshed afterwards.
        tempFloderGraphis = GeneralToolkit.createSubFloder(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), "graphics");
    }

    public int getYspts() {
        return yspts;
    }

    public void setYspts(int yspts) {
        this.yspts = yspts;
    }

    public float getZsz() {
        return zsz;
    }

    public void setZsz(float zsz) {
        this.zsz = zsz;
    }

    public HashMap<String, EstateInfo> getHQList() {
        // After setHQList(null), the next call puts a fresh empty map in its place, so earlier
        // entries are gone.
        if(HQList == null){
            HQList = new HashMap<>();
        }
        return HQList;
    }

    public void setHQList(HashMap<String, EstateInfo> HQList) {
        this.HQList = HQList;
    }

    public boolean isLoadflag() {
        return loadflag;
    }

    public void setLoadflag(boolean loadflag) {
        this.loadflag = loadflag;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getYpgcs() {
        return ypgcs;
    }

    public void setYpgcs(int ypgcs) {
        this.ypgcs = ypgcs;
    }

    public HashMap<String, ArrayList<EstateInfo>> getHSaleList() {
        // Same lazy creation as getHQList; a null set through setHSaleList becomes a new empty map
        // here.
        if(HSaleList == null){
            HSaleList = new HashMap<>();
        }
        return HSaleList;
    }

    public void setHSaleList(HashMap<String, ArrayList<EstateInfo>> HSaleList) {
        this.HSaleList = HSaleList;
    }

    public HashMap<String, ArrayList<EstateInfo>> getHLeaseList() {
        // Same lazy creation; a null from setHLeaseList is replaced by an empty map.
        if(HLeaseList == null){
            HLeaseList = new HashMap<>();
        }
        return HLeaseList;
    }

    public void setHLeaseList(HashMap<String, ArrayList<EstateInfo>> HLeaseList) {
        this.HLeaseList = HLeaseList;
    }

    public int getHktjts() {
        return hktjts;
    }

    public void setHktjts(int hktjts) {
        this.hktjts = hktjts;
    }

    public int getYpgts() {
        return ypgts;
    }

    public void setYpgts(int ypgts) {
        this.ypgts = ypgts;
    }

    /**
     * YList and MList have no setters, so callers change them only by editing the list these
     * getters return.
     */
    public ArrayList<EstateInfo> getYList() {
        if(YList == null){
            YList = new ArrayList<>();
        }
        return YList;
    }

    public ArrayList<EstateInfo> getMList() {
        if(MList == null){
            MList = new ArrayList<>();
        }
        return MList;
    }



}
