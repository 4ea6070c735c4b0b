package cn.ixrelia.creprice.radar;

import cn.ixrelia.creprice.basic.location.LocationHelper;

public class RadarParams {

	public String keyword;

	public String cityCode;

	public String tag;

	public String coords;

	public String mode = "1";

	/** "lon|lat|radius" of the search, as the estate list takes it. */
	public String location;

	/** Page of the estate list, from "1". */
	public String page = "1";

	public String sortOrder;

	/**
	 * Only the city code and coords are set here. Coords use the WGS longitude and latitude in the
	 * form "lon|lat|cityCode".
	 */
	public RadarParams(String keyword, String tag, String count, String cityCode) {
		this.cityCode = cityCode;
		this.coords = (LocationHelper.locationInfo.getLongitude_wgs() + "|"
				+ LocationHelper.locationInfo.getLatitude_wgs() + "|" + this.cityCode);
		// the callers give the radius ("500") as the last argument, so coords is the list's location
		this.location = this.coords;

	}

}
