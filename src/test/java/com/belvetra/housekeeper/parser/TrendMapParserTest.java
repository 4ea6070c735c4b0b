package com.belvetra.housekeeper.parser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The trend screens' price line: a cut-off answer still ends the parse, so the screen stops loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendMapParserTest {

    @Test
    public void aCutOffAnswerStillFinishes() throws Exception {
        final boolean[] finished = {false};
        new TrendMapParser().startParser("<result><drawsection caption=\"望京\"><drawpoly unit=\"元/㎡\"><data><x>2024-01</x></data><",
                new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished(ArrayList<DrawSectionEntity> list) {
                        finished[0] = true;
                    }
                });
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
    }
}
