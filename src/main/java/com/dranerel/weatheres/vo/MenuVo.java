/*
 * Holds one menu entry's settings as public mutable fields, and the one-argument constructor
 * presets bounds, centre and zoom by action type.
 */
package com.dranerel.weatheres.vo;

public class MenuVo {

	public String id;
	public String actType;
	public String apiOption;
	public int icon;
	public int mapMode;
	public int mapLegend;
	public double latMin;
	public double lngMin;
	public double latMax;
	public double lngMax;
	public double latCenter;
	public double lngCenter;
	public float zoom;
	public int opacityProgress;
	/**
	 * This is a field initializer, so both constructors start with 1.
	 */
	public int imageQty = 1;
	public int delayTime;

	public MenuVo() {

	}

	/**
	 * An unmatched type, including null, leaves actType null and every field at its default.
	 */
	public MenuVo(String actType) {
		if ("MAP".equals(actType)) {
			this.actType = "MAP";
			this.mapLegend = 0;
			this.latMin = 48.0;
			this.lngMin = -12.0;
			this.latMax = 61.0;
			this.lngMax = 5.0;
			this.latCenter = 54.5;
			this.lngCenter = -3.6;
			this.zoom = 5.1f;
		} else if ("SUB".equals(actType)) {
			this.actType = "SUB";
			this.mapLegend = 0;
			// SUB and IMG set every coordinate and zoom to zero, which matches the defaults.
			this.latMin = 0.0;
			this.lngMin = 0.0;
			this.latMax = 0.0;
			this.lngMax = 0.0;
			this.latCenter = 0.0;
			this.lngCenter = 0.0;
			this.zoom = 0.0f;
		} else if ("IMG".equals(actType)) {
			this.actType = "IMG";
			this.mapLegend = 0;
			this.latMin = 0.0;
			this.lngMin = 0.0;
			this.latMax = 0.0;
			this.lngMax = 0.0;
			this.latCenter = 0.0;
			this.lngCenter = 0.0;
			this.zoom = 0.0f;
		}
	}

}
