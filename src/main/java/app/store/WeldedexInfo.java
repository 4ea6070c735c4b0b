package app.store;

/**
 * Holds the three fields exactly as passed, null included; there are no setters.
 */
public final class WeldedexInfo {
	private String weldedex = "";
	private String deviceInfoHash = "";
	private String timestamp = "";

	public WeldedexInfo(String weldedex, String deviceInfoHash, String timestamp) {
		this.weldedex = weldedex;
		this.deviceInfoHash = deviceInfoHash;
		this.timestamp = timestamp;
	}

	public final String getWeldedex() {
		return this.weldedex;
	}

	public final String getDeviceInfoHash() {
		return this.deviceInfoHash;
	}

	public final String getTimestamp() {
		return this.timestamp;
	}
}
