/*
 * Robolectric checks of the profile tab, MyFragment, against a fresh StubServer that setUp creates
 * and tearDown stops for each test. Before any screen is built, setUp stores the server's base and
 * OSS addresses in SharedUtil. Each test builds MainActivity and uses open to attach a new
 * MyFragment, then reads the fragment's views. The logged-in case polls with StubServer.await
 * until the account text arrives from getUserInfo, then checks the request the server recorded.
 * The logged-out case checks that a tap sends the user to LoginActivity.
 */
package com.valdebex.aidraw.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.utils.SharedUtil;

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
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        // Stopping here frees the server after every test, so the next test's setUp can start a
        // new one with no state left from this test.
        server.stop();
    }

    /** Nothing in the program hosts this tab, so the test puts it where the tabs go. */
    private static View open(MainActivity activity) {
        MyFragment profile = new MyFragment();
        // commitNow runs the transaction at once, so getView below already returns the inflated
        // layout; a plain commit would leave it null until the main looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, profile).commitNow();
        return profile.getView();
    }

    @Test
    public void profileShowsTheAccountFromGetUserInfo() throws Exception {
        // The record's token matches the userID stored next, which is what makes the fragment
        // treat this phone as logged in.
        server.addUser("token-1", "13900005678").put("nickname", "普通用户5678");
        SharedUtil.putString("userID", "token-1");
        View profile = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView phone = profile.findViewById(R.id.myphone);
        // The number is filled in only after the server answers, so the assertions wait for that
        // text first.
        StubServer.await(() -> phone.getText().toString().equals("账号：13900005678"));

        assertEquals("账号：13900005678", phone.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.nologin).getVisibility());
        // server.requests holds the last body received on each path; here it shows the stored
        // userID was sent as userToken.
        assertEquals("token-1", server.requests.get("/Newtool/Wtypro/getUserInfo").getString("userToken"));
        // A nickname still unbound keeps the marker the avatar tap starts WeChat binding from.
        assertEquals("绑定微信", SharedUtil.getString("username"));
        profile.findViewById(R.id.imagemyheard).performClick();
        // The Robolectric device has no WeChat app installed, so the avatar tap stops at this
        // toast.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutEntriesLeadToLogin() {
        // No userID is stored in this test, so the tab opens in its logged-out state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = open(activity);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.nologin).getVisibility());
        profile.findViewById(R.id.rl1).performClick();
        // getNextStartedActivity removes the intent it returns, so it can be read only once per
        // start.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
    }
}
