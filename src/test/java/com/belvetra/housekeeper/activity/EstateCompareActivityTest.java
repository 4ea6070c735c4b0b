package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.analyze.AssessInfoGroup;
import com.manager.analyze.AssessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import cn.ixrelia.creprice.R;

/** Compare the sample estates of a valuation. */
@RunWith(RobolectricTestRunner.class)
public class EstateCompareActivityTest {

    @Test
    public void eachSampleShowsItsEstateAddressAndDealDate() throws Exception {
        String xml = "<group><forsale><city>bj</city><results type=\"forsalelist\" count=\"2\">"
                + "<house><ha id=\"h1\">望京花园</ha><dist>朝阳区</dist><street>望京街</street><stno>8号</stno>"
                + "<proptype>住宅</proptype><offertm>2024-05-01 10:00:00</offertm><totalprice>600</totalprice><areasize>100</areasize></house>"
                + "<house><ha id=\"h2\">三里屯公寓</ha><dist>朝阳区</dist><proptype>住宅</proptype><totalprice>500</totalprice><areasize>0</areasize></house>"
                + "</results></forsale></group>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        AssessInfoGroup group = new AssessInfoGroup();
        group.readFromXml(doc.getDocumentElement());
        AssessInfo info = group.saleInfo;
        info.isSale = true;

        EstateCompareActivity screen = Robolectric.buildActivity(EstateCompareActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("望京花园", ((TextView) first.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("朝阳区望京街8号", ((TextView) first.findViewById(R.id.textAddress)).getText().toString());
        assertEquals("交易时间：2024-05-01", ((TextView) first.findViewById(R.id.dateText)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("交易时间：--", ((TextView) second.findViewById(R.id.dateText)).getText().toString());
    }
}
