/*
 * Starts WelcomeActivity on a fresh Robolectric install and checks the first launch. A consent
 * dialog shows whose text names the user agreement and privacy policy. Because the build's
 * signature does not match, the test also expects a toast and a finishing activity.
 */
package com.valdebex.aidraw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.valdebex.aidraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchAsksForConsentAndRefusesAForeignSignature() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // getLatestDialog returns the most recently shown dialog, here the consent dialog created
        // during setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView text = privacy.findViewById(R.id.textservice);
        assertTrue(text.getText().toString().contains("《用户协议》和《隐私政策》"));
        // This build is not signed with the app's own certificate, so the check refuses.
        assertEquals("请勿篡改app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
