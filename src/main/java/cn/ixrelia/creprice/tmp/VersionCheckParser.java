package cn.ixrelia.creprice.tmp;

import com.ixlezo.entity.VersionInfo;

import org.xmlpull.v1.XmlPullParser;

import cn.ixrelia.creprice.basic.parser.BaseXmlParser;

/**
 * 版本描述文件的解析器：每个 fyt 元素得到一个 VersionInfo（版本号、build、更新时间、下载地址、说明）。
 */
public class VersionCheckParser extends BaseXmlParser<VersionInfo> {

    private VersionInfo mVersionInfo = new VersionInfo();

    /** 解析不需要 Context。 */
    public void startParser(String xmlContent, ParserListener<VersionInfo> listener) {
        startParser(null, xmlContent, listener);
    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        String tagName = xpp.getName();
        if (tagName == null) {
            return;
        }
        try {
            if (tagName.equalsIgnoreCase("fyt")) {
                mVersionInfo = new VersionInfo();
            } else if (tagName.equalsIgnoreCase("version")) {
                mVersionInfo.version = xpp.nextText();
            } else if (tagName.equalsIgnoreCase("build")) {
                mVersionInfo.build = xpp.nextText();
            } else if (tagName.equalsIgnoreCase("updatetime")) {
                mVersionInfo.updateTime = xpp.nextText();
            } else if (tagName.equalsIgnoreCase("updateurl")) {
                mVersionInfo.versionUrl = xpp.nextText();
            } else if (tagName.equalsIgnoreCase("message")) {
                mVersionInfo.message = xpp.nextText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        String tagName = xpp.getName();
        if (tagName != null && tagName.equalsIgnoreCase("fyt")) {
            mInfoDataList.add(mVersionInfo);
        }
    }
}
