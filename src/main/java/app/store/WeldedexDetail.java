package app.store;

/**
 * Holds the three WeldedexInfo fields plus tid and utdid, exactly as passed, null included; there are
 * no setters.
 */
public final class WeldedexDetail {
	private String weldedex = "";
	private String deviceInfoHash = "";
	private String timestamp = "";
	private String tid = "";
	private String utdid = "";

	public WeldedexDetail(String weldedex, String deviceInfoHash, String timestamp, String tid, String utdid) {
		this.weldedex = weldedex;
		this.deviceInfoHash = deviceInfoHash;
		this.timestamp = timestamp;
		this.tid = tid;
		this.utdid = utdid;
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

	public final String getTid() {
		return this.tid;
	}

	public final String getUtdid() {
		return this.utdid;
	}
}
