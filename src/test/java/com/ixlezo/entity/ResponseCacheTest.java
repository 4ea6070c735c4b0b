package com.ixlezo.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Responses and lists kept in ACache: per user, until they expire or the cache is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseCacheTest {

    @Test
    public void keptPerUserUntilExpiredOrCleared() throws Exception {
        ACache.init(RuntimeEnvironment.getApplication(), "u1");
        ACache.cache.put("history", new ArrayList<>(Arrays.asList("a", "b")));
        ACache.cache.put("rank", "r", 1);
        assertEquals(Arrays.asList("a", "b"), ACache.cache.getAsObject("history"));
        assertEquals("r", ACache.cache.getAsObject("rank"));

        ACache.init(RuntimeEnvironment.getApplication(), "u2");
        assertNull(ACache.cache.getAsObject("history"));

        ACache.init(RuntimeEnvironment.getApplication(), "u1");
        Thread.sleep(1100);
        assertNull(ACache.cache.getAsObject("rank"));
        ACache.cache.clear();
        assertNull(ACache.cache.getAsObject("history"));
    }
}
