/*
 * Holds estate lists and counters, overriding the accessors of the base data class so that each
 * one reads or writes a field here. It is serializable along with its fields.
 */
package com.belvetra.housekeeper.parser;

import android.content.Context;

import com.lib.entity.EstateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Data extends com.manager.data.Data implements Serializable{

    /**
     * Serialization compares this value on read, so changing it makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String tempFloderGraphis;

    /**
     * Serializing this object also writes these non-transient maps, so the EstateInfo values they
     * hold must be serializable.
     */
    public HashMap<String, ArrayList<EstateInfo>> HSaleList;
    public HashMap<String, ArrayList<EstateInfo>> HLeaseList;
    public HashMap<String, EstateInfo>            HQList;


    private ArrayList<EstateInfo> YList;
    private ArrayList<EstateInfo> MList;


    /**
     * The int counters start at zero except hktjts, and zsz defaults to 0.
     */
    private int yspts = 0;
    private float zsz;
    private int ypgcs = 0;
    private int ypgts = 0;
    private int unread = 0;
    private boolean loadflag = false;
    /**
     * Starts at 5 rather than zero, so getHktjts returns 5 until it is set.
     */
    private int hktjts = 5;
    public Data(Context context){
        super(context);

    }

    @Override
    public int getYspts() {
        return yspts;
    }

    @Override
    public void setYspts(int yspts) {
        this.yspts = yspts;
    }

    @Override
    public float getZsz() {
        return zsz;
    }

    @Override
    public void setZsz(float zsz) {
        this.zsz = zsz;
    }

    @Override
    public boolean isLoadflag() {
        return loadflag;
    }

    @Override
    public void setLoadflag(boolean loadflag) {
        this.loadflag = loadflag;
    }

    @Override
    public int getUnread() {
        return unread;
    }

    @Override
    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public int getYpgcs() {
        return ypgcs;
    }

    @Override
    public void setYpgcs(int ypgcs) {
        this.ypgcs = ypgcs;
    }

    @Override
    public int getHktjts() {
        return hktjts;
    }

    @Override
    public void setHktjts(int hktjts) {
        this.hktjts = hktjts;
    }

    @Override
    public int getYpgts() {
        return ypgts;
    }

    @Override
    public void setYpgts(int ypgts) {
        this.ypgts = ypgts;
    }
}
