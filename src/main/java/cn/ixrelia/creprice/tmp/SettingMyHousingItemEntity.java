/*
 * Holds one status summary as nineteen nullable strings, filled by SettingMyHousingParser and read
 * back through paired getters and setters. The values are kept as the raw text read, with no
 * parsing into numbers and no validation. A field whose element never appeared stays null, so
 * readers must handle null for each field.
 */
package cn.ixrelia.creprice.tmp;

public class SettingMyHousingItemEntity {
	
		/**
		 * Taken from the type attribute of the resultlist element, not from the text of a child
		 * element.
		 */
		private String mType=null;
	    /**
	     * This field and the nine after it, through mError, are each set from the text of the
	     * child element of the same name without the "m" prefix, compared ignoring case.
	     */
	    private String mSuccess=null;
	    private String mUploaded=null;
	    private String mConfirmed=null;
	    private String mUnconfirmed=null;
	    private String mRefused=null;
	    private String mCheckouted=null;
	    private String mUncheckout=null;
	    private String mPayment=null;
	    private String mBalance=null;
	    //ha
	    private String mUploadedha=null;
	    private String mConfirmedha=null;
	    private String mUnconfirmedha=null;
	    private String mRefusedha=null;
	    private String mCheckoutedha=null;
	    private String mUncheckoutha=null;
	    private String mPaymentha=null;
	    private String mBalanceha=null;
	    /**
	     * Holds the text of an error element. It stays null when the response had none.
	     */
	    private String mError=null;
		/**
		 * Prints all nineteen fields in declaration order, with "null" for unset ones. The prefix
		 * it prints is a fixed label, not the class name.
		 */
		@Override
		public String toString() {
			return "MyStatusResultEntity [mType=" + mType + ", mSuccess="
					+ mSuccess + ", mUploaded=" + mUploaded + ", mConfirmed="
					+ mConfirmed + ", mUnconfirmed=" + mUnconfirmed
					+ ", mRefused=" + mRefused + ", mCheckouted=" + mCheckouted
					+ ", mUncheckout=" + mUncheckout + ", mPayment=" + mPayment
					+ ", mBalance=" + mBalance + ", mUploadedha=" + mUploadedha
					+ ", mConfirmedha=" + mConfirmedha + ", mUnconfirmedha="
					+ mUnconfirmedha + ", mRefusedha=" + mRefusedha
					+ ", mCheckoutedha=" + mCheckoutedha + ", mUncheckoutha="
					+ mUncheckoutha + ", mPaymentha=" + mPaymentha
					+ ", mBalanceha=" + mBalanceha + ", mError=" + mError + "]";
		}
		/**
		 * The accessors below store and return the strings unchanged, with no trimming or null
		 * checks.
		 */
		public String getmType() {
			return mType;
		}
		public void setmType(String mType) {
			this.mType = mType;
		}
		public String getmSuccess() {
			return mSuccess;
		}
		public void setmSuccess(String mSuccess) {
			this.mSuccess = mSuccess;
		}
		public String getmUploaded() {
			return mUploaded;
		}
		public void setmUploaded(String mUploaded) {
			this.mUploaded = mUploaded;
		}
		public String getmConfirmed() {
			return mConfirmed;
		}
		public void setmConfirmed(String mConfirmed) {
			this.mConfirmed = mConfirmed;
		}
		public String getmUnconfirmed() {
			return mUnconfirmed;
		}
		public void setmUnconfirmed(String mUnconfirmed) {
			this.mUnconfirmed = mUnconfirmed;
		}
		public String getmRefused() {
			return mRefused;
		}
		public void setmRefused(String mRefused) {
			this.mRefused = mRefused;
		}
		public String getmCheckouted() {
			return mCheckouted;
		}
		public void setmCheckouted(String mCheckouted) {
			this.mCheckouted = mCheckouted;
		}
		public String getmUncheckout() {
			return mUncheckout;
		}
		public void setmUncheckout(String mUncheckout) {
			this.mUncheckout = mUncheckout;
		}
		public String getmPayment() {
			return mPayment;
		}
		public void setmPayment(String mPayment) {
			this.mPayment = mPayment;
		}
		public String getmBalance() {
			return mBalance;
		}
		public void setmBalance(String mBalance) {
			this.mBalance = mBalance;
		}
		public String getmUploadedha() {
			return mUploadedha;
		}
		public void setmUploadedha(String mUploadedha) {
			this.mUploadedha = mUploadedha;
		}
		public String getmConfirmedha() {
			return mConfirmedha;
		}
		public void setmConfirmedha(String mConfirmedha) {
			this.mConfirmedha = mConfirmedha;
		}
		public String getmUnconfirmedha() {
			return mUnconfirmedha;
		}
		public void setmUnconfirmedha(String mUnconfirmedha) {
			this.mUnconfirmedha = mUnconfirmedha;
		}
		public String getmRefusedha() {
			return mRefusedha;
		}
		public void setmRefusedha(String mRefusedha) {
			this.mRefusedha = mRefusedha;
		}
		public String getmCheckoutedha() {
			return mCheckoutedha;
		}
		public void setmCheckoutedha(String mCheckoutedha) {
			this.mCheckoutedha = mCheckoutedha;
		}
		public String getmUncheckoutha() {
			return mUncheckoutha;
		}
		public void setmUncheckoutha(String mUncheckoutha) {
			this.mUncheckoutha = mUncheckoutha;
		}
		public String getmPaymentha() {
			return mPaymentha;
		}
		public void setmPaymentha(String mPaymentha) {
			this.mPaymentha = mPaymentha;
		}
		public String getmBalanceha() {
			return mBalanceha;
		}
		public void setmBalanceha(String mBalanceha) {
			this.mBalanceha = mBalanceha;
		}
		public String getmError() {
			return mError;
		}
		public void setmError(String mError) {
			this.mError = mError;
		}
		
    
    
}
