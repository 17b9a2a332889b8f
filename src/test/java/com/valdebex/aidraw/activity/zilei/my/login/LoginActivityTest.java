/*
 * Covers phone login against a local StubServer. requestCode types the phone number, taps the code
 * button and waits for the code the server recorded for that number. submit enters a code, taps
 * login and confirms the agreement dialog that appears because the box is unticked. The tests
 * check a successful login (stored token and phone, follow-up requests made with the token), a
 * wrong code (nothing stored, no user created) and one-key login without a carrier (a toast and no
 * request).
 */
package com.valdebex.aidraw.activity.zilei.my.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800001234";
    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        // A new process starts with no recent tap; the last test's login tap would block this one.
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Enters the phone, asks for a code and returns the code the stand-in sent. */
    private String requestCode() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.phonenumber)).setText(PHONE);
        activity.findViewById(R.id.getcode).performClick();
        // AccountRoutes.codes is keyed by phone number; the entry appears once the server has
        // handled the send request.
        StubServer.await(() -> AccountRoutes.codes.containsKey(PHONE));
        // The send request must carry the app's join type, aidraw.
        assertEquals("aidraw", server.requests.get("/Publicapi/User/sendCode").getString("joinType"));
        return AccountRoutes.codes.get(PHONE);
    }

    /** Enters the code, taps login and agrees in the agreement dialog the unticked box brings up. */
    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        activity.findViewById(R.id.sure).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // If the agreement dialog did not appear, the login tap did nothing and the test stops
        // here.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void smsCodeLoginStoresIssuedTokenAndCloses() throws Exception {
        submit(requestCode());
        StubServer.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        String token = SharedUtil.getString("userID");
        // The token the app stored must belong to a user the server created during login.
        assertNotNull(server.users.get(token));
        assertEquals(PHONE, SharedUtil.getString("phonenumber"));
        // Both follow-up requests after login must carry the new token.
        assertEquals(token, server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("userToken"));
        assertEquals(token, server.requests.get("/Apis/Aihuihua/getUserMteaInfo").getString("userToken"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String sent = requestCode();
        // Picks a code that is sure to differ from the one sent: 1111 if the sent code was 0000,
        // otherwise 0000.
        submit(sent.equals("0000") ? "1111" : "0000");
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SharedUtil.getString("userID"));
        // A refused code must not create a user on the server.
        assertTrue(server.users.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oneKeyLoginWithoutCarrierAsksToTurnOnMobileData() {
        // The test environment has no mobile carrier, so the toast appears at once without any
        // waiting.
        activity.findViewById(R.id.loginnumber).performClick();

        assertEquals("请检查是否开启流量", ShadowToast.getTextOfLatestToast());
        assertNull(server.requests.get("/Publicapi/User/quickLogin"));
    }
}
