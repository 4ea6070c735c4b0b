package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** The first-launch help shows its text and its button closes it. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpShowsAndCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(help.findViewById(R.id.help_close).isShown());
        help.findViewById(R.id.help_close).performClick();
        assertTrue(help.isFinishing());
    }
}
