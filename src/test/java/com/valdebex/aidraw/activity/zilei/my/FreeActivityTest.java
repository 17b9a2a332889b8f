/*
 * Drives the free-trial flow end to end against a local StubServer: a logged-in user opens the
 * member screen, follows its trial entry into FreeActivity and claims the trial twice. The first
 * claim must show the success text, set a due time on the server's user record and copy membership
 * state into SharedUtil. The second claim must be refused and leave that due time unchanged.
 */
package com.valdebex.aidraw.activity.zilei.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FreeActivityTest {
    private StubServer server;
    private ActivityController<MemberActivity> member;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Both keys must be stored before any screen is built, so that its requests and uploads
        // reach the local server.
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        member.destroy();
        server.stop();
    }

    /**
     * StubServer.await only waits, so the assertion turns a timeout into a test failure instead of
     * letting the test continue on a false condition.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        StubServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Records the dialog shown before the click and waits until a different one is the latest, so
     * a repeated claim does not read the previous dialog's text.
     */
    private String claim(FreeActivity free) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        free.findViewById(R.id.freebtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog shown = ShadowDialog.getLatestDialog();
        return ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void trialClaimedOnceThenRefused() throws Exception {
        JSONObject user = server.addUser("token-free", "13800005678");
        SharedUtil.putString("userID", "token-free");
        member = Robolectric.buildActivity(MemberActivity.class).setup();
        // The trial entry on the member screen must start FreeActivity; the started intent is then
        // used to build that activity.
        member.get().findViewById(R.id.free).performClick();
        Intent next = shadowOf(member.get()).getNextStartedActivity();
        assertEquals(FreeActivity.class.getName(), next.getComponent().getClassName());
        FreeActivity free = Robolectric.buildActivity(FreeActivity.class, next).setup().get();

        assertEquals("免费试用领取成功", claim(free));
        // The due time is read from the user object returned by addUser, so the server is expected
        // to write into that same object.
        String due = user.getString("dueTime");
        assertTrue(!due.isEmpty());
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertEquals(due, SharedUtil.getString("membershipduetime"));

        // A second claim on the same screen must be refused without moving the due time.
        assertEquals("您已领取过免费试用", claim(free));
        assertEquals(due, user.getString("dueTime"));
    }
}
