package com.manager.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Xml;

import com.lib.toolkit.XmlToolkit;
import com.manager.lib.general.Data.graph.FytDrawPoly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;

/**
 * The valuation report: the report XML that the property page keeps becomes the
 * summary, the price distribution, the factor chart and the trend, and survives being written back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValuationReportTest {
    private static final String REPORT = "<resultlist update=\"1700000000000\" date=\"2023-11-14\"><forsale>"
            + "<id>r1</id><city>sh</city>"
            + "<summary><price>512.5</price><unitprice>56950</unitprice><unitprice-min>50000</unitprice-min>"
            + "<unitprice-max>62000</unitprice-max><count>12</count></summary>"
            + "<beta><item name=\"bldgarea\" value=\"0.12\"/><item name=\"floor\" value=\"-0.3\"/></beta>"
            + "<resultbar unit=\"元/平米\"><item x=\"1\" y1=\"20\" tag=\"a\"/><item x=\"55000\" y1=\"80\" tag=\"b\"/></resultbar>"
            + "<fytdraw><section><poly unit=\"元/平米\"><point x=\"2024-01\" y1=\"56000\"/><point x=\"2024-02\" y1=\"57000\"/></poly></section></fytdraw>"
            + "</forsale></resultlist>";

    private static AssessInfoGroup read(String xml) throws Exception {
        Document doc = XmlToolkit.openDocumentFromString(xml);
        AssessInfoGroup group = new AssessInfoGroup();
        group.readFromXml(doc.getDocumentElement());
        return group;
    }

    @Test
    public void reportBecomesSummaryDistributionFactorsAndTrend() throws Exception {
        AssessInfoGroup group = read(REPORT);
        AssessInfo sale = group.saleInfo;
        assertNull(group.leaseInfo);
        assertEquals("2023-11-14", group.updateDate);
        assertEquals(56950f, sale.summary.unitPrice, 0.01);
        assertEquals(12, sale.summary.sampleCount);
        // the first bar starts at the lowest unit price of the summary
        assertEquals(50000f, sale.bar.items.get(0).x, 0.01);
        assertEquals(-0.3f, sale.beta.getItemValue("FLOOR", 0), 0.001);
        assertEquals(1f, sale.beta.getItemValue("face", 1), 0.001);
        FytDrawPoly poly = (FytDrawPoly) sale.fytDraw.sections.get(0).getItemAt(0);
        assertEquals(57000f, poly.getMaxY(), 0.01);
        assertEquals("2024-02", poly.getPointAt(1).x);
    }

    @Test
    public void reportWrittenBackReadsTheSame() throws Exception {
        AssessInfoGroup group = read(REPORT);
        StringWriter out = new StringWriter();
        XmlSerializer ser = Xml.newSerializer();
        ser.setOutput(out);
        ser.startDocument("utf-8", true);
        group.saleInfo.writeToXml(ser);
        ser.endDocument();
        AssessInfoGroup again = read("<resultlist>" + out.toString().replaceFirst("<\\?xml[^>]*>", "") + "</resultlist>");
        AssessInfo sale = again.saleInfo;
        assertEquals("r1", sale.id);
        assertEquals(2, sale.bar.items.size());
        assertEquals("元/平米", sale.bar.unit);
        assertEquals(0.12f, sale.beta.getItemValue("bldgarea", 0), 0.001);
        assertFalse(sale.fytDraw.isEmpty());
    }

    @Test
    public void failedReportKeepsNothing() throws Exception {
        AssessInfoGroup group = read("<resultlist><lease><id>x</id></lease></resultlist>");
        assertNotNull(group.leaseInfo);
        assertNull(group.leaseInfo.bar);
        assertNull(group.leaseInfo.fytDraw);
    }
}
