/*
 * Robolectric tests of MainActivity's profile tab against a StubServer whose base URL and OSS
 * address are written into SharedUtil before each test. A login is simulated by writing the keys
 * in LOGIN_KEYS directly. profileTab then opens the main screen, taps the fifth bottom-navigation
 * item and drains the main looper. Each test waits with StubServer.await for the server's reply to
 * reach a view or SharedUtil. It then checks view state, the stored keys, and the body the app
 * sent, which server.requests records per path.
 */
package com.valdebex.aidraw.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.my.SetcentreActivity;
import com.valdebex.aidraw.utils.SharedUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * The SharedUtil keys a login writes; the sign-out and expiry tests assert that each of them
     * reads back null.
     */
    private static final String[] LOGIN_KEYS = {"userID", "headimgurl", "username", "phonenumber"};
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it, so users and recorded requests
        // never carry over between tests.
        server = new StubServer();
        // Written before any activity is built, so the requests the screens make go to this test's
        // server.
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The state a login leaves behind, for the token given. */
    private static void loggedInAs(String token) {
        // userID holds the token that is sent as userToken; the other three keys are there so the
        // logout tests can see them cleared.
        SharedUtil.putString("userID", token);
        SharedUtil.putString("headimgurl", "https://127.0.0.1/head.png");
        SharedUtil.putString("username", "用户1234");
        SharedUtil.putString("phonenumber", "13800001234");
    }

    private static MainActivity profileTab() {
        // setup() runs create, start and resume; idle() then runs what the tab click posted to the
        // main looper, so the tab's views exist when the caller looks them up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bottom_navigation_bar_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void profileShowsAccountOfLoggedInUser() throws Exception {
        // Only userID is stored locally, so the phone number shown can only come from the server's
        // reply for this token.
        server.addUser("token-1", "13900005678");
        SharedUtil.putString("userID", "token-1");
        MainActivity activity = profileTab();
        TextView phone = activity.findViewById(R.id.myphone);
        // The text is filled in after obtainUserInfo answers, so the test waits for the exact
        // string before asserting it.
        StubServer.await(() -> phone.getText().toString().equals("账号：13900005678"));

        assertEquals("账号：13900005678", phone.getText().toString());
        // With a logged-in user, both nologin and signoutid are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signoutid).getVisibility());
        // The obtainUserInfo request carries the stored userID as userToken.
        assertEquals("token-1", server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("userToken"));
    }

    @Test
    public void signOutFromSettingsClearsLoginKeys() throws Exception {
        server.addUser("token-1", "13800001234");
        loggedInAs("token-1");
        MainActivity main = profileTab();
        // The started intent is only captured, not run, so the test builds SetcentreActivity from
        // it itself.
        main.findViewById(R.id.rl5).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SetcentreActivity.class.getName(), settings.getComponent().getClassName());

        SetcentreActivity activity = Robolectric.buildActivity(SetcentreActivity.class, settings).setup().get();
        // Nothing is awaited after the click: the keys, the toast and the finishing state are
        // checked straight away.
        activity.findViewById(R.id.signout).performClick();

        for (String key : LOGIN_KEYS) {
            assertNull(key, SharedUtil.getString(key));
        }
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenTheServerNoLongerKnowsLogsOutAtStart() throws Exception {
        loggedInAs("expired-token");
        // No user is added for expired-token, so the server does not know it. Building
        // MainActivity without opening the profile tab is enough for obtainUserInfo to be asked
        // and the login keys to be cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.await(() -> SharedUtil.getString("userID") == null);

        for (String key : LOGIN_KEYS) {
            assertNull(key, SharedUtil.getString(key));
        }
        assertEquals("expired-token", server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("userToken"));
    }

    @Test
    public void plainUserIsStillOfferedWechatBindingAfterTheProfileRefreshes() throws Exception {
        // addUser returns the user's JSON object, so put adds a nickname to what the server sends
        // back for token-1.
        server.addUser("token-1", "13800002222").put("nickname", "普通用户2222");
        SharedUtil.putString("userID", "token-1");
        MainActivity activity = profileTab();
        TextView phone = activity.findViewById(R.id.myphone);
        // The start's getUserInfo (which asks for the ad settings next) and the tab's first load are done.
        StubServer.await(() -> server.requests.containsKey("/Publicapi/User/getAdSetData") && phone.getText().toString().equals("账号：13800002222"));

        // Pulls the profile down to refresh it.
        SwipeRefreshLayout pull = activity.findViewById(R.id.srl);
        // SwipeRefreshLayout offers no public way to fire its listener. The test reads the private
        // mListener field by reflection and calls onRefresh itself, after setRefreshing(true), as
        // a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The wait ends when the spinner has been turned off after the refreshed reply.
        StubServer.await(() -> !pull.isRefreshing());
        // After the refresh, username holds the binding text rather than the nickname, and a tap
        // on imagemyheard ends in the toast checked next.
        assertEquals("绑定微信", SharedUtil.getString("username"));
        activity.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
