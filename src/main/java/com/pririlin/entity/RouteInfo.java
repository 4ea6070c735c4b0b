/*
 * Holds one route record, made of ids, names, station data and two coordinate pairs. It maps the
 * record to and from a "route" element with the children rc, rn, sc, sn, gps and gps_wgs2000.
 * resolveXml reads those children case-insensitively, and writeXml writes them back in lowercase
 * in a fixed order.
 */
package com.pririlin.entity;

import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class RouteInfo implements Serializable {
	private static final long serialVersionUID = -2886966245482150297L;
	public static final String TAG="route";

	public String id=null;
	public String name=null;
	public String stationCode=null;
	public String stationName=null;
	public float longitude=0f;	//GPS坐标,经度
	public float latitude=0f;  //GPS坐标,纬度
	public float latitude_wgs2000 = 0.0f, longitude_wgs2000 = 0.0f;

	public void resolveXml(Node nodeSite){
		// Fields whose child element is absent keep their current values, and unknown children are
		// ignored.
		for (Node nodeChild = nodeSite.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
			String nodeName = nodeChild.getNodeName();
			if (nodeChild.getNodeType() == Node.ELEMENT_NODE) {

				if (nodeName.equalsIgnoreCase("rc")) {
					id = XmlUtil.readText(nodeChild);
				} else if (nodeName.equalsIgnoreCase("rn")) {
					name = XmlUtil.readText(nodeChild);
				} else if (nodeName.equalsIgnoreCase("sc")) {
					stationCode = XmlUtil.readText(nodeChild);
				} else if (nodeName.equalsIgnoreCase("sn")) {
					stationName = XmlUtil.readText(nodeChild);
				} else if (nodeName.equalsIgnoreCase("gps")) {
					String gps = XmlUtil.readText(nodeChild);
					// An empty element resets both coordinates to 0.
					if (gps == null || gps.length() == 0) {
						longitude = latitude = 0f;
					} else {
						try {
							// The format is "(lng,lat)". For example, "(1.5,2.25)" loses its
							// parentheses and splits on the comma, giving longitude 1.5 and
							// latitude 2.25. Any parse failure, including a missing second value,
							// sets both to 0.
							gps = gps.replaceAll("[(]", "").replaceAll("[)]", "");
							String[] datas = gps.split("[,]");
							longitude = Float.parseFloat(datas[0]);
							latitude = Float.parseFloat(datas[1]);
						} catch (Exception e) {
							e.printStackTrace();
							longitude = latitude = 0f;
						}
					}
				}else if (nodeName.equalsIgnoreCase("gps_wgs2000")) {
                    // Same parsing as gps, applied to the second coordinate pair.
                    String gps = XmlUtil.readText(nodeChild);
                    if (gps == null || gps.length() == 0) {
                        longitude_wgs2000 = latitude_wgs2000 = 0f;
                    } else {
                        try {
                            gps = gps.replaceAll("[(]", "").replaceAll("[)]", "");
                            String[] datas = gps.split("[,]");
                            longitude_wgs2000 = Float.parseFloat(datas[0]);
                            latitude_wgs2000 = Float.parseFloat(datas[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            longitude_wgs2000 = latitude_wgs2000 = 0f;
                        }
                    }
                }
			}
		}
	}

	public void writeXml(XmlSerializer serializer) throws IOException{
		serializer.startTag(null, TAG);
			XmlUtil.writeTextTag(serializer,"rc",id);
			XmlUtil.writeTextTag(serializer,"rn",name);
			XmlUtil.writeTextTag(serializer,"sc",stationCode);
			XmlUtil.writeTextTag(serializer,"sn",stationName);
			// Unset coordinates are written as "(0.0,0.0)", which reads back as zeros.
			XmlUtil.writeTextTag(serializer,"gps","("+ longitude + "," + latitude + ")");
			XmlUtil.writeTextTag(serializer, "gps_wgs2000", "("+ longitude_wgs2000 + "," + latitude_wgs2000 + ")");
		serializer.endTag(null, TAG);
	}
}
