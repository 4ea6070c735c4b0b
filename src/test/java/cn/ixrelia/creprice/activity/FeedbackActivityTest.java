package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Feedback reaches the stand-in server with the user; an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AccountSteps {

    @Test
    public void feedbackIsSentWithTheUserAndAnEmptyOneIsNot() {
        JsonObject user = newUser();
        signIn(user);
        int before = data.feedback.size();
        FeedbackActivity page = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        type(page, R.id.et_feedback, "  ");
        click(page, R.id.id_common_svrt_check);
        settle();
        assertEquals("请输入反馈内容", toast());
        assertEquals(before, data.feedback.size());
        assertFalse(page.isFinishing());

        type(page, R.id.et_feedback, "地图上的小区价格没有更新");
        type(page, R.id.et_contact, str(user, "phone"));
        click(page, R.id.id_common_svrt_check);
        waitFor("the feedback", page::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        JsonObject sent = data.feedback.get(data.feedback.size() - 1);
        assertEquals("地图上的小区价格没有更新", str(sent, "remark"));
        assertEquals(str(user, "phone"), str(sent, "contact"));
        assertEquals(str(user, "userId"), str(sent, "userId"));
        assertTrue(str(sent, "version").length() > 0);
    }
}
