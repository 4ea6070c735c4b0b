package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 数据概况的各项数量
 */
public class SummaryInfo implements Serializable {

    private int ha;
    private int newHa;
    private int pa;
    private int oa;
    private int forsale;
    private int lease;
    private int forsaleToday;
    private int leaseToday;

    public void setHa(int ha) {
        this.ha = ha;
    }

    public void setNewHa(int newHa) {
        this.newHa = newHa;
    }

    public void setPa(int pa) {
        this.pa = pa;
    }

    public void setOa(int oa) {
        this.oa = oa;
    }

    public void setForsale(int forsale) {
        this.forsale = forsale;
    }

    public void setLease(int lease) {
        this.lease = lease;
    }

    public void setForsaleToday(int forsaleToday) {
        this.forsaleToday = forsaleToday;
    }

    public void setLeaseToday(int leaseToday) {
        this.leaseToday = leaseToday;
    }
}
