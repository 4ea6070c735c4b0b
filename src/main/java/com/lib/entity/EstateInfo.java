/*
 * Holds one property record as a mutable bean. Each field has its own getter and setter that
 * simply store or return the value, with no validation, parsing or link between fields, so prices,
 * amounts, flags and times are all kept as text exactly as supplied. Besides scalar data, it
 * refers to one AssessParam and two TradeItemEntity objects, and keeps a status value and three
 * booleans. Instances are serializable and can be copied with clone, which copies fields
 * shallowly, so a copy and its source share every referenced object.
 */
package com.lib.entity;

import com.ixlezo.util.Constants;

import java.io.Serializable;

/**
 * Implementing Cloneable is what lets super.clone() in clone() copy the object instead of throwing
 * CloneNotSupportedException. Because the class is Serializable, every non-null field's runtime
 * type must also be serializable for writing the object to succeed; that includes AssessParam,
 * TradeItemEntity and the status type.
 */
public class EstateInfo implements Serializable,Cloneable
{
	/**
	 * Fixed stream version. Serialized instances only read back into a class with the same value,
	 * so changing it makes previously written data unreadable. The two static getters at the end
	 * both return this constant.
	 */
	private static final long serialVersionUID = 1L;
	
	private String suitcode;
	/**
	 * Held by reference: setTerm stores the given object and getTerm returns that same object. A
	 * clone points at the same AssessParam as its source.
	 */
	private AssessParam term;
	//阅读标志
	private String readflag;
	//删除标志
	private String delflag;
	//账单号
	private String billcode;
	//报价单号
	private String reportid;
	//报价单状态
	private String paystatus;
	//租金
	private String price;
	//币种
	private String ptype;
	//房产名称
	private String suitname;
	//区域代码
	private String citycode;
	//片区代码
	private String distcode;
	//房产编码
	private String code;
	//用户号
	private String uid;
	//职业
	private String usertype;
	//购房时间
	private String buytime;
	//创建人ID
	private String adduid;
	//创建时间
	private String addtime;
	//更新人ID
	private String updateuid;
	//更新时间
	private String updatetime;
	/**
	 * Sale, rent and management prices, times and cycle are all free text. For example, saletime
	 * can hold any date format, and this class never compares it with renttime or any other field.
	 */
	private String saleprice;
	private String saletime;
	private String rentprice;
	private String renttime;
	/**
	 * This is the only String field with an initializer. A new instance reports "" rather than
	 * null here until setMgtflag is called, so callers can test it without a null check.
	 * setMgtflag(null) still makes it null.
	 */
	private String mgtflag = "";
	private String mgttime;
	private String mgtcycle;
	private String mortgage;
	private String gps;
	private String evaluate_result;//估报告ID
	private String evaluate_sale_result;
    private String evaluate_rent_result;
    private String evaluate_sale_result_time;
    private String evaluate_rent_result_time;
    private String saleid;
    private String rentid;
    /**
     * Sale and rent each get an hq time and an hq value. They are kept as separate strings, and
     * nothing checks that a value is set together with its time.
     */
    private String sale_hq_time;
    private String sale_hq_value;
    private String rent_hq_time;
    private String rent_hq_value;
    private String assessprice;//评估单价
    private String assesstotal;//评估总价
    private String assessdate;//评估日期
    private String objectid;//藏价对象ID
    private String evalprice;//市调单均价
    private String yyflag;
    private String appraisalflag;//预评备注
    private String exprice;//预约单期望价
    private String note;//预约单备注
    private String confirmflag;//确认状态
    private String confirmnote;//确认备注
    
    /**
     * Eight zx fields form sale and rent pairs of name, price, time and unit. Each is plain text
     * with its own accessors, and none is derived from another.
     */
    private String zxsalename;
    private String zxrentname;
    private String zxsaleprice;
    private String zxrentprice;
    private String zxsaletime;
    private String zxrenttime;
    private String zxsaleunit;
    private String zxrentunit;
    //计算返利规则金额
    private String numcost;
    //房产类别
    private String ctype;
    //用户姓名
    private String username;
    /**
     * Primitive int, so an unset value reads as 0 rather than null. A stored 0 cannot be told
     * apart from a flag that was never set.
     */
    private int zpflag;
    //用于指示他手机上发布的房产的商家公司id
    private String companyid;
     //用于指示他手机上发布的房产的商家公司名称
    private String companyname;
    
    
    // 押金
    private String applyprice;
    // 期限
    private String applycycle;
    // 申请时间
    private String applytime;
    // 公司
    private String company;
    
    private String rentDealCode  ; //    td._ID    rent_deal 成交单表;
    private String rentTradeId  ;  //租成交主表编码
     //上次操作状态 用于信息
    public Constants.EOperationStatus  status =null;    
    
    private String saleDealCode  ; //sale_deal   td._ID     转让成交表
    private String saleTradeId ;  //出售成交主表编码
    
    /**
     * Both booleans start false, and clone() copies their current values rather than resetting
     * them. A copy of a record marked true therefore stays true.
     */
    private boolean isTransData = false ;            //是否已经保存至租赁成交表  和 销售成交表
    private boolean isFabu = false ;               //是否已经发布至租赁成交表  和 销售成交表
    /**
     * getSale_item and getRent_item hand out the stored object itself. Changes made through a
     * returned item are visible in this record and in any clone that shares it.
     */
    private TradeItemEntity sale_item  ; // 转让成交表当前房产记录子表
    private TradeItemEntity rent_item;              //出租成交表当前房产记录子表
    
    
    /**
     * Publish prices are Strings like every other price here, so "1,200" and "1200" are both
     * stored unchanged. Comparing or summing them needs parsing by the caller.
     */
    private String saleFabuPrice ;  //出售发布价
    
    private String rentFabuPrice ; //出租发布价
    
    private boolean isTransSale ; //出售房源发到转让一栏
    
    
    //发布出售时间
    private String saleFaBuTime  ;
    
    //发布出租时间
    private String rentFaBuTime ;
    
    /**
     * Getter for the isFabu field. Under JavaBeans naming, this is/set pair with setFabu forms a
     * property named fabu, not isFabu, which matters to any name-based property mapping.
     */
    public boolean  isFabu( ) {
        return isFabu ;
    }


    public String getSaleFabuPrice( ) {
        return saleFabuPrice ;
    }


    public void setSaleFabuPrice( String saleFabuPrice ) {
        this.saleFabuPrice = saleFabuPrice ;
    }


    public String getRentFabuPrice( ) {
        return rentFabuPrice ;
    }


    public void setRentFabuPrice( String rentFabuPrice ) {
        this.rentFabuPrice = rentFabuPrice ;
    }


    public void setFabu( boolean isFabu ) {
        this.isFabu = isFabu ;
    }


    /**
     * Same naming rule as isFabu: the pairs here and below form the properties transData and
     * transSale.
     */
    public boolean isTransData( ) {
        return isTransData ;
    }


    public void setTransData( boolean isTransData ) {
        this.isTransData = isTransData ;
    }


    public boolean isTransSale( ) {
        return isTransSale ;
    }


    public void setTransSale( boolean isTransSale ) {
        this.isTransSale = isTransSale ;
    }


    public String getSaleFaBuTime( ) {
        return saleFaBuTime ;
    }


    public void setSaleFaBuTime( String saleFaBuTime ) {
        this.saleFaBuTime = saleFaBuTime ;
    }


    public String getRentFaBuTime( ) {
        return rentFaBuTime ;
    }


    public void setRentFaBuTime( String rentFaBuTime ) {
        this.rentFaBuTime = rentFaBuTime ;
    }


    public TradeItemEntity getSale_item( ) {
        return sale_item ;
    }


    /**
     * Stores the given item, including null, replacing the previous one without copying it.
     */
    public void setSale_item( TradeItemEntity sale_item ) {
        this.sale_item = sale_item ;
    }


    public TradeItemEntity getRent_item( ) {
        return rent_item ;
    }


    public void setRent_item( TradeItemEntity rent_item ) {
        this.rent_item = rent_item ;
    }


    public String getSaleDealCode( ) {
        return saleDealCode ;
    }


    public void setSaleDealCode( String saleDealCode ) {
        this.saleDealCode = saleDealCode ;
    }


    public String getSaleTradeId( ) {
        return saleTradeId ;
    }


    public void setSaleTradeId( String saleTradeId ) {
        this.saleTradeId = saleTradeId ;
    }


    public String getRentDealCode( ) {
        return rentDealCode ;
    }


    public void setRentDealCode( String rentDealCode ) {
        this.rentDealCode = rentDealCode ;
    }


    public String getRentTradeId( ) {
        return rentTradeId ;
    }


    public void setRentTradeId( String rentTradeId ) {
        this.rentTradeId = rentTradeId ;
    }


    public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getApplytime() {
		return applytime;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	public String getApplycycle() {
		return applycycle;
	}
	public void setApplycycle(String applycycle) {
		this.applycycle = applycycle;
	}
	public String getApplyprice() {
		return applyprice;
	}
	public void setApplyprice(String applyprice) {
		this.applyprice = applyprice;
	}
    /**
     * Declared among the methods rather than with the other fields. Its position has no effect on
     * behaviour, and like them it starts null.
     */
    private String thedate;
    public String getThedate() {
        return thedate;
    }
    public void setThedate( String thedate ) {
        this.thedate = thedate;
    }
    public String getCtype() {
        return ctype;
    }
    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getNumcost() {
        return numcost;
    }
    public void setNumcost(String numcost) {
        this.numcost = numcost;
    }
    public int getZpflag() {
        return zpflag;
    }
    public void setZpflag(int zpflag) {
        this.zpflag = zpflag;
    }
    public String getCompanyid() {
        return companyid;
    }
    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
    public String getCompanyname() {
        return companyname;
    }
    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
    	
        public String getZxsalename() {
            return zxsalename;
        }
        public void setZxsalename(String zxsalename) {
            this.zxsalename = zxsalename;
        }
        public String getZxrentname() {
            return zxrentname;
        }
        public void setZxrentname(String zxrentname) {
            this.zxrentname = zxrentname;
        }
        public String getZxsaleprice() {
            return zxsaleprice;
        }
        public void setZxsaleprice(String zxsaleprice) {
            this.zxsaleprice = zxsaleprice;
        }
        public String getZxsaleunit() {
            return zxsaleunit;
        }
        public void setZxsaleunit(String zxsaleunit) {
            this.zxsaleunit = zxsaleunit;
        }
        public String getZxsaletime() {
            return zxsaletime;
        }
        public void setZxsaletime(String zxsaletime) {
            this.zxsaletime = zxsaletime;
        }
        public String getZxrentprice() {
            return zxrentprice;
        }
        public void setZxrentprice(String zxrentprice) {
            this.zxrentprice = zxrentprice;
        }
        public String getZxrentunit() {
            return zxrentunit;
        }
        public void setZxrentunit(String zxrentunit) {
            this.zxrentunit = zxrentunit;
        }
        public String getZxrenttime() {
            return zxrenttime;
        }
        public void setZxrenttime(String zxrenttime) {
            this.zxrenttime = zxrenttime;
        }
    public String getGps() {
        return gps;
    }
    public void setGps(String gps) {
        this.gps = gps;
    }
	public String getEvaluate_sale_result_time() {
		return evaluate_sale_result_time;
	}
	public void setEvaluate_sale_result_time(String evaluate_sale_result_time) {
		this.evaluate_sale_result_time = evaluate_sale_result_time;
	}
	public String getEvaluate_rent_result_time() {
		return evaluate_rent_result_time;
	}
	public void setEvaluate_rent_result_time(String evaluate_rent_result_time) {
		this.evaluate_rent_result_time = evaluate_rent_result_time;
	}
	public String getEvaluate_sale_result() {
		return evaluate_sale_result;
	}
	public void setEvaluate_sale_result(String evaluate_sale_result) {
		this.evaluate_sale_result = evaluate_sale_result;
	}
	public String getEvaluate_rent_result() {
		return evaluate_rent_result;
	}
	public void setEvaluate_rent_result(String evaluate_rent_result) {
		this.evaluate_rent_result = evaluate_rent_result;
	}
	public String getSaleid() {
		return saleid;
	}
	public void setSaleid(String saleid) {
		this.saleid = saleid;
	}
	public String getRentid() {
		return rentid;
	}
	public void setRentid(String rentid) {
		this.rentid = rentid;
	}
	public String getSale_hq_time() {
		return sale_hq_time;
	}
	public void setSale_hq_time(String sale_hq_time) {
		this.sale_hq_time = sale_hq_time;
	}
	public String getSale_hq_value() {
		return sale_hq_value;
	}
	public void setSale_hq_value(String sale_hq_value) {
		this.sale_hq_value = sale_hq_value;
	}
	public String getRent_hq_time() {
		return rent_hq_time;
	}
	public void setRent_hq_time(String rent_hq_time) {
		this.rent_hq_time = rent_hq_time;
	}
	public String getRent_hq_value() {
		return rent_hq_value;
	}
	public void setRent_hq_value(String rent_hq_value) {
		this.rent_hq_value = rent_hq_value;
	}
	public String getAssessprice() {
		return assessprice;
	}
	public void setAssessprice(String assessprice) {
		this.assessprice = assessprice;
	}
	public String getAssesstotal() {
		return assesstotal;
	}
	public void setAssesstotal(String assesstotal) {
		this.assesstotal = assesstotal;
	}
	public String getAssessdate() {
		return assessdate;
	}
	public void setAssessdate(String assessdate) {
		this.assessdate = assessdate;
	}
	public String getEvaluate_result() {
		return evaluate_result;
	}
	public void setEvaluate_result(String evaluate_result) {
		this.evaluate_result = evaluate_result;
	}
	
	/**
	 * Returns whatever was last assigned, through setStatus or through the public field directly.
	 * Returns null if neither happened.
	 */
	public Constants.EOperationStatus  getStatus( ) {
        return status ;
    }


    public void setStatus( Constants.EOperationStatus  status ) {
        this.status = status ;
    }
	
    
    public String getObjectid() {
        return objectid;
    }
    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }
    public String getReportid() {
        return reportid;
    }
    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
    public String getEvalprice() {
        return evalprice;
    }
    public void setEvalprice(String evalprice) {
        this.evalprice = evalprice;
    }
    public String getYyflag() {
        return yyflag;
    }

    public void setYyflag(String yyflag) {
        this.yyflag = yyflag;
    }

    public String getAppraisalflag() {
        return appraisalflag;
    }

    public void setAppraisalflag(String appraisalflag) {
        this.appraisalflag = appraisalflag;
    }

    public String getExprice() {
        return exprice;
    }

    public void setExprice(String exprice) {
        this.exprice = exprice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getConfirmflag() {
        return confirmflag;
    }

    public void setConfirmflag(String confirmflag) {
        this.confirmflag = confirmflag;
    }

    public String getConfirmnote() {
        return confirmnote;
    }

    public void setConfirmnote(String confirmnote) {
        this.confirmnote = confirmnote;
    }

	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getDelflag() {
		return delflag;
	}
	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}
	public String getBillcode() {
		return billcode;
	}
	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}
	public AssessParam getTerm() {
		return term;
	}
	public void setTerm(AssessParam term) {
		this.term = term;
	}
	public String getSuitcode() {
		return suitcode;
	}
	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getSuitname() {
		return suitname;
	}
	public void setSuitname(String suitname) {
		this.suitname = suitname;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getDistcode() {
		return distcode;
	}
	public void setDistcode(String distcode) {
		this.distcode = distcode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getBuytime() {
		return buytime;
	}
	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}
	public String getAdduid() {
		return adduid;
	}
	public void setAdduid(String adduid) {
		this.adduid = adduid;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getUpdateuid() {
		return updateuid;
	}
	public void setUpdateuid(String updateuid) {
		this.updateuid = updateuid;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	public String getSaletime() {
		return saletime;
	}
	public void setSaletime(String saletime) {
		this.saletime = saletime;
	}
	public String getRentprice() {
		return rentprice;
	}
	public void setRentprice(String rentprice) {
		this.rentprice = rentprice;
	}
	public String getRenttime() {
		return renttime;
	}
	public void setRenttime(String renttime) {
		this.renttime = renttime;
	}
	public String getMgtflag() {
		return mgtflag;
	}
	public void setMgtflag(String mgtflag) {
		this.mgtflag = mgtflag;
	}
	public String getMgttime() {
		return mgttime;
	}
	public void setMgttime(String mgttime) {
		this.mgttime = mgttime;
	}
	public String getMgtcycle() {
		return mgtcycle;
	}
	public void setMgtcycle(String mgtcycle) {
		this.mgtcycle = mgtcycle;
	}
	public String getMortgage() {
		return mortgage;
	}
	public void setMortgage(String mortgage) {
		this.mortgage = mortgage;
	}
	
	@Override
	public EstateInfo clone() {
		EstateInfo o = null;
		try {
			// Object.clone() returns an object of the runtime class, so this cast succeeds for
			// EstateInfo and any subclass.
			o = (EstateInfo) super.clone();
		} catch (Exception e) {
			// Any failure is only printed: o stays null, and that null is what the method returns,
			// so callers should check before using the result.
			e.printStackTrace();
		}
		return o;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Same as getSerialVersionUID apart from letter case; both return the same constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
