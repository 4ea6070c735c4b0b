/*
 * Carries a user's account, contact, binding and company data as a serializable bean whose fields
 * are stored and returned as given. The only derived value is showName, which picks a display name
 * from five fields in a fixed order using Util.isBlankValue. Several fields hold related data
 * under separate names, such as userRole and userrole, or coName, comname and companyname. Nothing
 * here copies one to another, so callers must read the same field they write.
 */
package com.ixlezo.entity;

import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {

	/**
	 * With serialVersionUID fixed, adding or removing fields keeps older serialized forms
	 * readable; fields absent from an older stream come back as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	private String userToken;
	private String unionUid;
	/**
	 * userRole is a String while userrole below is an int; they differ only in letter case, back
	 * getUserRole and getUserrole separately, and never affect each other.
	 */
	private String userRole;
	private String dataInfo;
	private String status;
	/**
	 * coName, comname and companyname are independent fields; setting one leaves the other two
	 * unchanged.
	 */
	private String coName;//企业名称
	private String coAddr;//企业地址 
	private String coGps;//企业GPS位置
	private String coLogo;//企业图标
	private String coCode;//企业ID
	private String isCommunityBank;//是否社区银行
	/**
	 * These four booleans read false until set; their getters use the is prefix, so bean tools
	 * expose them as the properties hqzx, csgj, zjpg and lszd.
	 */
	private boolean hqzx;
	private boolean csgj;
	private boolean zjpg;
	private boolean lszd;
	private int userrole;
	private int uid_permission;
	private String userId;
	private String nickName;
	private String realName;
	private String cardno;
	/**
	 * Int fields such as sex, isVerified, the bind fields and the flag fields read 0 when never
	 * set, so a stored 0 can't be told apart from a value that was never provided.
	 */
	private int sex;//性别
	private int isVerified;//验证状态
	
	
	private String birthday;
	private String phone;
	private String email;
	
	/**
	 * wbbind and wxbind are separate from bindMicroBlog and bindWechat below; no method here keeps
	 * the two pairs in step.
	 */
	private int wbbind;
	private int wxbind;
	private String openId;//第三方用户id
	private String sourceCode;//openId来源
	private String password;

	private int bindMicroBlog;//是否绑定微博
	private int bindWechat;//是否绑定微信
	private String city;
	private String citycode;
	
	private String industry;//从事行业
	private String profession;//职业
	/**
	 * Serializing a UserInfo whose list holds elements makes Java serialize each ServiceHaInfo
	 * too, which throws NotSerializableException unless that type is Serializable.
	 */
	private ArrayList<ServiceHaInfo> serviceHaInfos;
	private String usericon;//头像
	private int identityflag;//认证信息
	
	
	private String identityfile;
	private String identityinfo;//用户认证信息说明
	private int telflag;
	private int emailflag;
	private int companyflag;
	private String companyname;//公司名称
	private String comname;//企业名称
	private String comdesc;
	private String comindustry;//企业行业
	private String comlegal;//企业法人
	private String comlinkman;//企业联系人
	private String commobile;//企业联系电话
	private String comemail;//企业电子邮箱
	private String comdepart;//企业具体部门
	private String companyinfo;//公司认证说明

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getIdentityfile() {
		return identityfile;
	}

	public void setIdentityfile(String identityfile) {
		this.identityfile = identityfile;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getTelflag() {
		return telflag;
	}

	public void setTelflag(int telflag) {
		this.telflag = telflag;
	}

	public int getEmailflag() {
		return emailflag;
	}

	public void setEmailflag(int emailflag) {
		this.emailflag = emailflag;
	}

	public int getIdentityflag() {
		return identityflag;
	}

	public void setIdentityflag(int identityflag) {
		this.identityflag = identityflag;
	}

	public String getIdentityinfo() {
		return identityinfo;
	}

	public void setIdentityinfo(String identityinfo) {
		this.identityinfo = identityinfo;
	}

	public int getCompanyflag() {
		return companyflag;
	}

	public void setCompanyflag(int companyflag) {
		this.companyflag = companyflag;
	}

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public String getComdesc() {
		return comdesc;
	}

	public void setComdesc(String comdesc) {
		this.comdesc = comdesc;
	}

	public String getComindustry() {
		return comindustry;
	}

	public void setComindustry(String comindustry) {
		this.comindustry = comindustry;
	}

	public String getComlegal() {
		return comlegal;
	}

	public void setComlegal(String comlegal) {
		this.comlegal = comlegal;
	}

	public String getComlinkman() {
		return comlinkman;
	}

	public void setComlinkman(String comlinkman) {
		this.comlinkman = comlinkman;
	}

	public String getCommobile() {
		return commobile;
	}

	public void setCommobile(String commobile) {
		this.commobile = commobile;
	}

	public String getComdepart() {
		return comdepart;
	}

	public void setComdepart(String comdepart) {
		this.comdepart = comdepart;
	}

	public String getComemail() {
		return comemail;
	}

	public void setComemail(String comemail) {
		this.comemail = comemail;
	}

	public String getCompanyinfo() {
		return companyinfo;
	}

	public void setCompanyinfo(String companyinfo) {
		this.companyinfo = companyinfo;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}
	
	/**
	 * Returns the list instance given to setServiceHaInfos, so adding or removing items through it
	 * changes this object; it is null until set.
	 */
	public ArrayList<ServiceHaInfo> getServiceHaInfos() {
		return serviceHaInfos;
	}

	public void setServiceHaInfos(ArrayList<ServiceHaInfo> serviceHaInfos) {
		this.serviceHaInfos = serviceHaInfos;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	
	/**
	 * Kept as a String rather than a boolean and returned as stored, so callers compare its text.
	 */
	public String getIsCommunityBank() {
		return isCommunityBank;
	}

	public void setIsCommunityBank(String isCommunityBank) {
		this.isCommunityBank = isCommunityBank;
	}
	
	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(String coCode) {
		this.coCode = coCode;
	}

	public String getCoLogo() {
		return coLogo;
	}

	public void setCoLogo(String coLogo) {
		this.coLogo = coLogo;
	}
	
	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getCoGps() {
		return coGps;
	}

	public void setCoGps(String coGps) {
		this.coGps = coGps;
	}

	public String getCoAddr() {
		return coAddr;
	}

	public void setCoAddr(String coAddr) {
		this.coAddr = coAddr;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getCity() {
		return city;
	}
	
	/**
	 * city and citycode are set independently; changing one does not update the other.
	 */
	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isHqzx() {
		return hqzx;
	}

	public void setHqzx(boolean hqzx) {
		this.hqzx = hqzx;
	}

	public boolean isCsgj() {
		return csgj;
	}

	public void setCsgj(boolean csgj) {
		this.csgj = csgj;
	}

	public boolean isZjpg() {
		return zjpg;
	}

	public void setZjpg(boolean zjpg) {
		this.zjpg = zjpg;
	}

	public boolean isLszd() {
		return lszd;
	}

	public void setLszd(boolean lszd) {
		this.lszd = lszd;
	}

	public String getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnionUid() {
		return unionUid;
	}

	public void setUnionUid(String unionUid) {
		this.unionUid = unionUid;
	}

	/**
	 * userId is the last choice in showName, so it is what is shown once every earlier field is
	 * flagged.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(int isVerified) {
		this.isVerified = isVerified;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public int getBindMicroBlog() {
		return bindMicroBlog;
	}

	public void setBindMicroBlog(int bindMicroBlog) {
		this.bindMicroBlog = bindMicroBlog;
	}

	public int getBindWechat() {
		return bindWechat;
	}

	public void setBindWechat(int bindWechat) {
		this.bindWechat = bindWechat;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserrole() {
		return userrole;
	}

	public void setUserrole(int userrole) {
		this.userrole = userrole;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getWbbind() {
		return wbbind;
	}

	public void setWbbind(int wbbind) {
		this.wbbind = wbbind;
	}

	public int getWxbind() {
		return wxbind;
	}

	public void setWxbind(int wxbind) {
		this.wxbind = wxbind;
	}

	/**
	 * The getter keeps the underscore, so bean tools name this property uid_permission.
	 */
	public int getUid_permission() {
		return uid_permission;
	}

	public void setUid_permission(int uid_permission) {
		this.uid_permission = uid_permission;
	}

	/**
	 * Returns the first of realName, nickName, phone, email and userId that Util.isBlankValue
	 * does not flag, so this order sets display priority. If every one is flagged, userId is
	 * returned as is, which may be null or empty.
	 */
	public String showName() {
		String name = realName;
		// For example, with realName and nickName flagged and phone holding a number, name becomes
		// the phone number, and the later checks see a value that isn't flagged and change
		// nothing, even when email and userId are set.
		if (Util.isBlankValue(name)) name = nickName;
		if (Util.isBlankValue(name)) name = phone;
		if (Util.isBlankValue(name)) name = email;
		if (Util.isBlankValue(name)) name = userId;
		return name;
	}

	/**
	 * Both static accessors return a literal 1L matching serialVersionUID rather than reading the
	 * field, so a new value must be written in all three places.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}

	public static long getSerialversionuid() {
		return 1L;
	}

	private String channel;

	public String getChannel() {
		return channel;
	}
}
