package app.store;

import app.util.text.TextUtils2;

/**
 * Fields default to "", so the no-arg constructor gives blank values. Setters store values as
 * given, and getters pass them through TextUtils2.nullToEmpty.
 */
public final class ClientInfo {
	private String model = "";
	private String packageName = "";
	private String sdkName = "";
	private String sdkVersion = "";
	private String payload = "";

	/**
	 * Leaves all five fields as "" so they can be filled in later through the setters.
	 */
	public ClientInfo() {
	}

	public ClientInfo(String model, String packageName, String sdkName, String sdkVersion, String payload) {
		this.model = model;
		this.packageName = packageName;
		this.sdkName = sdkName;
		this.sdkVersion = sdkVersion;
		this.payload = payload;
	}

	public final String getPayload() {
		return TextUtils2.nullToEmpty(this.payload);
	}

	public final String getModel() {
		return TextUtils2.nullToEmpty(this.model);
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getPackageName() {
		return TextUtils2.nullToEmpty(this.packageName);
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public final String getSdkName() {
		return TextUtils2.nullToEmpty(this.sdkName);
	}

	public final String getSdkVersion() {
		return TextUtils2.nullToEmpty(this.sdkVersion);
	}

	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}
}
