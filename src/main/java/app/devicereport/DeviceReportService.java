/*
 * Interface whose single method is bound by @Alias to a named device-data report operation.
 */
package app.devicereport;

import app.annotation.Alias;

import app.report.upload.model.ReportRequest;
import app.report.upload.model.BaseResult;

public interface DeviceReportService {
	
	@Alias(value = "alipay.security.device.data.report")
	public BaseResult reportDeviceData(ReportRequest params);

}
