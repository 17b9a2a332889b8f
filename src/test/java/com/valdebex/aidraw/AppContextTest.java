/*
 * Checks under Robolectric that app startup stores the store default at once but holds back its
 * device-id service until the privacy flag is stored. It then waits for the OAID value.
 */
package com.valdebex.aidraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startsItsServicesOnlyOnceThePrivacyFlagIsSet() throws InterruptedException {
        // The device-id service reports "not supported", which initsdk stores as "**".
        Thread.sleep(1500);
        assertNull(SharedUtil.getString("OAID"));
        assertEquals("1000", SharedUtil.getString("appStore"));

        SharedUtil.putBoolean("privacy", true);
        // Polls every 100 ms, at most 40 times, so the assertion below waits up to about four
        // seconds.
        for (int i = 0; i < 40 && SharedUtil.getString("OAID") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("**", SharedUtil.getString("OAID"));
    }
}
