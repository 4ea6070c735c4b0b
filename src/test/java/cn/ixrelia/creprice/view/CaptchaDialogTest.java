package cn.ixrelia.creprice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AccountSteps;

/**
 * The picture captcha that the SMS screens show when the backend suspects a robot: an empty or a
 * wrong answer keeps it up; the right one lets the screen ask for its code again.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogTest extends AccountSteps {

    @Test
    public void onlyTheRightAnswerPasses() {
        String state = "state" + newPhone();
        data.captchas.put(state, "4711");
        int credits = data.captchaCredits;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CaptchaDialog captcha = new CaptchaDialog(screen, state);
        AtomicInteger verified = new AtomicInteger();
        captcha.setVerifyListener(verified::incrementAndGet);
        captcha.show();
        EditText answer = captcha.findViewById(R.id.captcha_input);

        captcha.findViewById(R.id.submit_captcha).performClick();
        assertEquals("图形验证码不能为空", toast());

        answer.setText("1234");
        captcha.findViewById(R.id.submit_captcha).performClick();
        waitFor("the refusal", () -> "验证码不正确，请重新输入".equals(toast()));
        assertTrue(captcha.isShowing());
        assertEquals(0, verified.get());

        answer.setText("4711");
        captcha.findViewById(R.id.submit_captcha).performClick();
        waitFor("the pass", () -> verified.get() == 1);
        settle();
        assertFalse(captcha.isShowing());
        assertEquals(credits + 1, data.captchaCredits);
        data.captchaCredits = credits;
    }
}
