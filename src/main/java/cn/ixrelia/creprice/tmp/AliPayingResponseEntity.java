/*
 * Parses a payment response string into separate string fields and exposes them through getters
 * and setters. The constructor works in two passes. First it cuts the input at each "};" into the
 * resultStatus, memo and result pieces. Then it cuts the result piece at each "& into key="value"
 * pairs and copies the known keys into matching fields. Setters only overwrite a field and never
 * re-split mResult, and any field not found in the input stays null.
 */
package cn.ixrelia.creprice.tmp;

import java.util.Locale;

public class AliPayingResponseEntity {
	/**
	 * Holds the status in lower case, because it is taken from the lower-cased piece; every other
	 * field keeps the case of the input.
	 */
	private String mResultStatus = null;
	private String mMemo = null;
	private String mPartner = null;
	private String mSeller_id = null;
	private String mOut_trade_no = null;
	private String mSubject = null;
	private String mBody = null;
	private String mTotal_fee = null;
	private String mNotify_url = null;
	private String mService = null;
	private String mPayment_type = null;
	private String mInput_charset = null;
	private String mIt_b_pay = null;
	private String mShow_url = null;
	private String mSuccess = null;
	private String mSign_type = null;
	private String mSign = null;
	/**
	 * Raw result piece with its quoted key="value" pairs and trailing quote-brace still in place;
	 * the single-value fields are derived from it.
	 */
	private String mResult = null;

	/**
	 * A null input returns right away and leaves every field null.
	 */
	public AliPayingResponseEntity(String str) {
		if (str == null) {
			return;
		}
		// For resultStatus={9000};memo={};result={partner="2088"&sign="abc"} the split gives
		// resultStatus={9000, memo={ and result={partner="2088"&sign="abc"}; the last piece keeps
		// its closing brace because no semicolon follows it.
		String[] strArr = str.split("\\};");
		for (String string : strArr) {
			// The prefix tests ignore case, but only the status is stored from the lower-cased
			// text; result and memo use a case-sensitive replace, so their prefix is removed only
			// when written in lower case.
			if (string.toLowerCase(Locale.CHINESE).contains("resultstatus={")) {
				mResultStatus = string.toLowerCase(Locale.CHINESE).replace("resultstatus={", "");
			} else if (string.toLowerCase(Locale.CHINESE).contains("result={")) {
				mResult = string.replace("result={", "");
			} else if (string.toLowerCase(Locale.CHINESE).contains("memo=")) {
				// The test looks for memo= but removes memo={, so the example's memo={ piece
				// becomes an empty string.
				mMemo = string.replace("memo={", "");
			}
		}
		// result part is a list of key="value" pairs joined by &
		String[] split_val_arr = mResult.split("\"&");
		// Continuing the example, the split gives partner="2088 and sign="abc"}; a value that
		// itself contains "& is cut at that point.
		for (String string : split_val_arr) {
			// Cuts at the first =" so the key is partner and the value 2088; a piece with no =" is
			// skipped.
			int index = string.indexOf("=\"");
			if (index != -1) {
				String key = string.substring(0, index);
				String value = string.substring(index + 2, string.length());
				if (key != null && value != null) {
					// Only the last pair still carries the closing quote and brace, so abc"}
					// becomes abc here.
					if (value.toLowerCase(Locale.CHINESE).endsWith("\"}")) {
						value = value.replace("\"}", "");
					}
					// Keys are trimmed and compared ignoring case, while values stay untrimmed; an
					// unknown key is dropped and a repeated key overwrites the earlier value.
					if ("success".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mSuccess = value;
					} else if ("partner".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mPartner = value;
					} else if ("seller_id".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mSeller_id = value;
					} else if ("out_trade_no".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mOut_trade_no = value;
					} else if ("subject".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mSubject = value;
					} else if ("body".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mBody = value;
					} else if ("total_fee".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mTotal_fee = value;
					} else if ("notify_url".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mNotify_url = value;
					} else if ("service".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mService = value;
					} else if ("payment_type".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mPayment_type = value;
					} else if ("_input_charset".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mInput_charset = value;
					} else if ("it_b_pay".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mIt_b_pay = value;
					} else if ("show_url".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mShow_url = value;
					} else if ("sign_type".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mSign_type = value;
					} else if ("sign".equalsIgnoreCase(key.trim().toLowerCase(Locale.CHINESE))) {
						mSign = value;
					}
				}
			}
		}
	}

	/**
	 * Lists every field by name and value, including the raw mResult.
	 */
	@Override
	public String toString() {
		return "AliPayingResponseEntity [mResultStatus=" + mResultStatus + ", mMemo=" + mMemo + ", mPartner=" + mPartner + ", mSeller_id=" + mSeller_id
				+ ", mOut_trade_no=" + mOut_trade_no + ", mSubject=" + mSubject + ", mBody=" + mBody + ", mTotal_fee=" + mTotal_fee + ", mNotify_url="
				+ mNotify_url + ", mService=" + mService + ", mPayment_type=" + mPayment_type + ", mInput_charset=" + mInput_charset + ", mIt_b_pay="
				+ mIt_b_pay + ", mShow_url=" + mShow_url + ", mSuccess=" + mSuccess + ", mSign_type=" + mSign_type + ", mSign=" + mSign + ", mResult="
				+ mResult + "]";
	}

	/**
	 * The accessors read and write the fields directly; none trims, checks or re-parses a value.
	 */
	public String getmResultStatus() {
		return mResultStatus;
	}

	public void setmResultStatus(String mResultStatus) {
		this.mResultStatus = mResultStatus;
	}

	public String getmMemo() {
		return mMemo;
	}

	public void setmMemo(String mMemo) {
		this.mMemo = mMemo;
	}

	public String getmPartner() {
		return mPartner;
	}

	public void setmPartner(String mPartner) {
		this.mPartner = mPartner;
	}

	public String getmSeller_id() {
		return mSeller_id;
	}

	public void setmSeller_id(String mSeller_id) {
		this.mSeller_id = mSeller_id;
	}

	public String getmOut_trade_no() {
		return mOut_trade_no;
	}

	public void setmOut_trade_no(String mOut_trade_no) {
		this.mOut_trade_no = mOut_trade_no;
	}

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public String getmBody() {
		return mBody;
	}

	public void setmBody(String mBody) {
		this.mBody = mBody;
	}

	public String getmTotal_fee() {
		return mTotal_fee;
	}

	public void setmTotal_fee(String mTotal_fee) {
		this.mTotal_fee = mTotal_fee;
	}

	public String getmNotify_url() {
		return mNotify_url;
	}

	public void setmNotify_url(String mNotify_url) {
		this.mNotify_url = mNotify_url;
	}

	public String getmService() {
		return mService;
	}

	public void setmService(String mService) {
		this.mService = mService;
	}

	public String getmPayment_type() {
		return mPayment_type;
	}

	public void setmPayment_type(String mPayment_type) {
		this.mPayment_type = mPayment_type;
	}

	public String getmInput_charset() {
		return mInput_charset;
	}

	public void setmInput_charset(String mInput_charset) {
		this.mInput_charset = mInput_charset;
	}

	public String getmIt_b_pay() {
		return mIt_b_pay;
	}

	public void setmIt_b_pay(String mIt_b_pay) {
		this.mIt_b_pay = mIt_b_pay;
	}

	public String getmShow_url() {
		return mShow_url;
	}

	public void setmShow_url(String mShow_url) {
		this.mShow_url = mShow_url;
	}

	public String getmSuccess() {
		return mSuccess;
	}

	public void setmSuccess(String mSuccess) {
		this.mSuccess = mSuccess;
	}

	public String getmSign_type() {
		return mSign_type;
	}

	public void setmSign_type(String mSign_type) {
		this.mSign_type = mSign_type;
	}

	public String getmSign() {
		return mSign;
	}

	public void setmSign(String mSign) {
		this.mSign = mSign;
	}

	public String getmResult() {
		return mResult;
	}

	public void setmResult(String mResult) {
		this.mResult = mResult;
	}
}
