package com.lib.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;

import com.ixlezo.parser.JsonParseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The manager's estate page parses each price line with one TrendMapParser; a switch of tab
 * (房价 to 租金) has two lines in flight, and each request gets its own answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendMapParserTest {

    @Test
    public void twoLinesParsedTogetherEachReachTheirOwnRequest() throws Exception {
        CountDownLatch parsed = new CountDownLatch(2);
        TrendMapParser parser = new TrendMapParser() {
            @Override
            protected void endDocument(XmlPullParser xpp) {
                super.endDocument(xpp);
                parsed.countDown();
            }
        };
        String[] units = new String[2];
        for (int i = 0; i < 2; i++) {
            final int request = i;
            parser.startParser("<drawlist><drawsection><drawpoly unit=\"" + i + "\"></drawpoly></drawsection></drawlist>",
                    new JsonParseCallback.ParseListener<DrawSectionEntity>() {
                        @Override
                        public void onParsed(ArrayList<DrawSectionEntity> list) {
                            units[request] = list.get(0).getmDrawPolyBar().getmUnit();
                        }
                    });
        }
        assertTrue(parsed.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", units[0]);
        assertEquals("1", units[1]);
    }

    @Test
    public void aLineCutOffInTransferStillEndsItsRequest() throws Exception {
        boolean[] completed = {false};
        new TrendMapParser().startParser("<drawlist><drawsection><drawpoly unit=\"0\"></drawpoly></drawsection><",
                new JsonParseCallback.ParseListener<DrawSectionEntity>() {
                    @Override
                    public void onComplete() {
                        completed[0] = true;
                    }
                });
        for (int i = 0; i < 100 && !completed[0]; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(completed[0]);
    }
}
