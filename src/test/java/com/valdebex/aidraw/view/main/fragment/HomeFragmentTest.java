/*
 * Tests the home tab fragment by adding it to MainActivity's frame layout and pointing it at a
 * local StubServer. The first case checks that every gallery term on the server becomes a pager
 * page and an indicator title. The second starts with a stopped server to get a network error,
 * checks the error state and an entry button, then restores the address and retries until pages
 * load. The third claims the free trial from the home tab twice, expecting success and then
 * refusal.
 */
package com.valdebex.aidraw.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.view.sonview.home.PaizhaoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Nothing in the program hosts this tab, so the test puts it where the tabs go. */
    private static View open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when this method
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, home).commitNow();
        return home.getView();
    }

    private static void texts(View view, List<String> found) {
        // Collects text depth first from every TextView under the given view, including nested
        // ones.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void galleryTermsBecomeThePagersTitles() throws Exception {
        server.gallery.put("节日海报", new JSONArray());
        server.gallery.put("风景", new JSONArray());
        View home = open();
        ViewPager pager = home.findViewById(R.id.view_pagers);
        StubServer.await(() -> pager.getAdapter() != null);

        List<String> titles = new ArrayList<>();
        texts(home.findViewById(R.id.magic_indicators), titles);
        // Compared as sets: the titles must match the server's terms exactly, and duplicates or
        // order do not matter.
        assertEquals(server.gallery.keySet(), new TreeSet<>(titles));
        assertEquals(server.gallery.size(), pager.getAdapter().getCount());
    }

    @Test
    public void entriesShowAndRetryLoadsAfterAFailedRequest() throws Exception {
        // A server stopped right after start leaves its address pointing at a port that no longer
        // answers, so every request fails.
        StubServer down = new StubServer();
        down.stop();
        SharedUtil.putString("BASE_SERVER_URL", down.baseUrl());
        SharedUtil.putString("userID", "token-1");
        View home = open();
        View retry = home.findViewById(R.id.loaddata);
        TextView message = home.findViewById(R.id.tv_no_date);
        StubServer.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("网络故障", message.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The make-image entry stays visible while the pager has failed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.homemakeimage).getVisibility());
        // image2 must still start PaizhaoActivity while the gallery has failed.
        home.findViewById(R.id.image2).performClick();
        assertEquals(PaizhaoActivity.class.getName(), shadowOf((Activity) home.getContext()).getNextStartedActivity().getComponent().getClassName());

        // The retry below reads the restored address, so it reaches the live server.
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        retry.performClick();
        // The retry button hides once the retried load succeeds; the error text must hide with it.
        StubServer.await(() -> retry.getVisibility() == View.GONE);
        assertEquals(View.GONE, message.getVisibility());
        StubServer.await(() -> ((ViewPager) home.findViewById(R.id.view_pagers)).getAdapter() != null);
    }

    @Test
    public void trialButtonClaimsTheTrialOnce() throws Exception {
        // The stored app store value is set before the tab opens.
        SharedUtil.putString("appStore", "华为");
        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        View trial = open().findViewById(R.id.freeuse);
        trial.performClick();
        StubServer.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("免费试用领取成功", message.getText().toString());
        // The trial claimed from the home tab updates the same stored membership flag as the
        // free-trial screen.
        assertTrue(SharedUtil.getBoolean("ismember"));

        ShadowDialog.getLatestDialog().dismiss();
        trial.performClick();
        // Compares view objects: the wait ends when the latest dialog's message view is not the
        // one from the first dialog, meaning a new dialog was shown.
        StubServer.await(() -> !ShadowDialog.getLatestDialog().findViewById(android.R.id.message).equals(message));
        assertEquals("您已领取过免费试用", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
