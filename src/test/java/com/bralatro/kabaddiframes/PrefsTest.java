package com.bralatro.kabaddiframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatro.kabaddiframes.utils.Prefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bralatro.kabaddiframes.utils")
public class PrefsTest {

    @Test
    public void cacheKeyExpiresAfterItsHoursAndNotBefore() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        assertTrue("no entry counts as expired", prefs.isExpired("cat_textstatus"));

        prefs.setExpiry("cat_textstatus", 1.5F);
        prefs.setExpiry("appsetting", 12.0F);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(89));
        assertFalse(prefs.isExpired("cat_textstatus"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertTrue(prefs.isExpired("cat_textstatus"));
        assertFalse("each key keeps its own time", prefs.isExpired("appsetting"));

        // a string value under the same name does not touch the expiry, and null removes it
        prefs.setString("appsetting", "x");
        assertEquals("x", prefs.getString("appsetting"));
        assertFalse(prefs.isExpired("appsetting"));
        prefs.setString("appsetting", null);
        assertNull(prefs.getString("appsetting"));
    }
}
