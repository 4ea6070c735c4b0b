/*
 * Plain holder for seven string fields about a bill, each starting null and passed unchanged
 * through its getter and setter; mCost stays a String, so callers parse it themselves, and nothing
 * here validates any value.
 */
package cn.ixrelia.creprice.tmp;

public class PayingBillEntity {
	private String mType = null;

	private String mSuccess = null;
	private String mMessage = null;
	private String mBillcode = null;
	private String mUsertype = null;
	private String mCost = null;
	private String mCycle = null;
	/**
	 * Lists all seven fields and prints "null" for any that are unset.
	 */
	@Override
	public String toString() {
		return "PayingBillEntity [mType=" + mType + ", mSuccess=" + mSuccess
				+ ", mMessage=" + mMessage + ", mBillcode=" + mBillcode
				+ ", mUsertype=" + mUsertype + ", mCost=" + mCost + ", mCycle="
				+ mCycle + "]";
	}

	
	public String getmSuccess() {
		return mSuccess;
	}
	public void setmSuccess(String mSuccess) {
		this.mSuccess = mSuccess;
	}
	public String getmMessage() {
		return mMessage;
	}
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	public String getmBillcode() {
		return mBillcode;
	}
	public void setmBillcode(String mBillcode) {
		this.mBillcode = mBillcode;
	}
	public String getmUsertype() {
		return mUsertype;
	}
	public void setmUsertype(String mUsertype) {
		this.mUsertype = mUsertype;
	}
	public String getmCost() {
		return mCost;
	}
	public void setmCost(String mCost) {
		this.mCost = mCost;
	}
	public String getmCycle() {
		return mCycle;
	}
	public void setmCycle(String mCycle) {
		this.mCycle = mCycle;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
}
