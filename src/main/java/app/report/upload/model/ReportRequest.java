/*
 * Mutable holder for one device-data report: identifiers, content, timestamp text and extra string
 * pairs.
 */
package app.report.upload.model;

import java.util.Map;

public final class ReportRequest {

    public String bizCode;
    public String content;
    public String deviceId;
    public Map<String, String> extras;
    public String eventId;
    public String sceneId;
    public String timestamp;

}
