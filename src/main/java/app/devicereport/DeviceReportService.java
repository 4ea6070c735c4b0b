package app.devicereport;

import app.annotation.Alias;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DeviceReportService {
	
	@Alias(value = "alipay.security.device.data.report")
	public DataReportResult reportDeviceData(DataReportRequest params);

}
