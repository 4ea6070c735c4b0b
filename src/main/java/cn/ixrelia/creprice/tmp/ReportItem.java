package cn.ixrelia.creprice.tmp;

/**
 * 数据报告列表的一项：报告名和它的网页地址。
 */
public class ReportItem {
    private final String mReportName;
    private final String mReportUrl;

    public ReportItem(String reportName, String reportUrl) {
        mReportName = reportName;
        mReportUrl = reportUrl;
    }

    public String getReportName() {
        return mReportName;
    }

    public String getReportUrl() {
        return mReportUrl;
    }
}
