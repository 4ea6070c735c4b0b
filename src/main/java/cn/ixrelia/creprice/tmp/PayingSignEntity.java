/*
 * Plain holder for six string fields, each starting null and passed unchanged through its getter
 * and setter; nothing here computes or checks the sign or md5 values, which are stored exactly as
 * given.
 */
package cn.ixrelia.creprice.tmp;

public class PayingSignEntity {

	private String mSuccess = null;
	private String mMessage = null;
	private String mOut_trade_no = null;
	private String mOrdermd5 = null;
	private String mSign = null;
	private String mSignmd5 = null;
	/**
	 * Prints all six fields and shows "null" for any that are unset.
	 */
	@Override
	public String toString() {
		return "PayingSignEntity [mSuccess=" + mSuccess + ", mMessage="
				+ mMessage + ", mOut_trade_no=" + mOut_trade_no + ", mOrdermd5="
				+ mOrdermd5 + ", mSign=" + mSign + ", mSignmd5=" + mSignmd5
				+ "]";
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
	public String getmOut_trade_no() {
		return mOut_trade_no;
	}
	public void setmOut_trade_no(String mOut_trade_no) {
		this.mOut_trade_no = mOut_trade_no;
	}
	public String getmOrdermd5() {
		return mOrdermd5;
	}
	public void setmOrdermd5(String mOrdermd5) {
		this.mOrdermd5 = mOrdermd5;
	}
	public String getmSign() {
		return mSign;
	}
	public void setmSign(String mSign) {
		this.mSign = mSign;
	}
	public String getmSignmd5() {
		return mSignmd5;
	}
	public void setmSignmd5(String mSignmd5) {
		this.mSignmd5 = mSignmd5;
	}
	
}
