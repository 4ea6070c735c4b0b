package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Send feedback from the housekeeper. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends HousekeeperSteps {

    @Test
    public void theFeedbackReachesTheServerOnceAndTheScreenCloses() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        String text = "估价结果偏低 " + str(user, "userId");
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        type(screen, R.id.et_content, text);
        type(screen, R.id.et_contact, "qq 10001");
        click(screen, R.id.ll_send);
        waitFor("the answer", screen::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(data.feedback.stream().anyMatch(f -> text.equals(f.get("remark").getAsString())
                && "qq 10001".equals(f.get("contact").getAsString())));

        FeedbackActivity again = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        type(again, R.id.et_content, text);
        click(again, R.id.ll_send);
        waitFor("the answer", () -> "添加的反馈已经存在".equals(toast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        signInHousekeeper(newUser());
        int before = data.feedback.size();
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        click(screen, R.id.ll_send);
        settle();
        assertEquals(app().getString(com.lib.R.string.pleaseEnterFeedbackContent), toast());
        assertEquals(before, data.feedback.size());
    }
}
