package cn.ixrelia.creprice.basic.entity;

import com.lib.entity.EstateInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 估价记录列表及其汇总
 */
public class EstateListInfo implements Serializable {

    private int count;
    private int suits;
    private double zsz;
    private String zszunit;
    private int ypgts;
    private int valid;
    private int invalid;
    private int mrcs;
    private int page;
    private int pagesize;
    private int mrcount;
    private double mrzsz;
    private int mrypgts;
    private int mrvalid;
    private String success;
    private String status;
    private String num;
    private String unread;
    private String numbalance;
    private ArrayList<EstateInfo> estateinfolist = new ArrayList<EstateInfo>();

    public void setCount(int count) {
        this.count = count;
    }


    public void setSuits(int suits) {
        this.suits = suits;
    }


    public void setZsz(double zsz) {
        this.zsz = zsz;
    }


    public void setZszunit(String zszunit) {
        this.zszunit = zszunit;
    }


    public void setYpgts(int ypgts) {
        this.ypgts = ypgts;
    }


    public void setValid(int valid) {
        this.valid = valid;
    }


    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }


    public void setMrcs(int mrcs) {
        this.mrcs = mrcs;
    }


    public void setPage(int page) {
        this.page = page;
    }


    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }


    public void setMrcount(int mrcount) {
        this.mrcount = mrcount;
    }


    public void setMrzsz(double mrzsz) {
        this.mrzsz = mrzsz;
    }


    public void setMrypgts(int mrypgts) {
        this.mrypgts = mrypgts;
    }


    public void setMrvalid(int mrvalid) {
        this.mrvalid = mrvalid;
    }


    public void setSuccess(String success) {
        this.success = success;
    }


    public ArrayList<EstateInfo> getEstateinfolist() {
        return estateinfolist;
    }


    public int getCount() {
        return count;
    }

    public int getSuits() {
        return suits;
    }

    public int getValid() {
        return valid;
    }

    public int getYpgts() {
        return ypgts;
    }

    public double getZsz() {
        return zsz;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public void setNumbalance(String numbalance) {
        this.numbalance = numbalance;
    }
}
