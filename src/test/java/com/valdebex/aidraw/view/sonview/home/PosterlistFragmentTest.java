/*
 * Robolectric checks of one poster page, PosterlistFragment, on a fresh StubServer whose gallery
 * maps each term to a list of posters. The page is made for a single term with getInstance and
 * attached to MainActivity's frameLayout. It then loads that term's posters from getHomeImgs. A
 * tap before login leads to LoginActivity with a toast. The same tap after a userID is stored
 * opens HaibaodetailsActivity with the poster's title, description and url.
 */
package com.valdebex.aidraw.view.sonview.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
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
public class PosterlistFragmentTest {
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

    @Test
    public void listsTheTermsPostersAndOpensOneOnceLoggedIn() throws Exception {
        server.gallery.put("节日海报", JSONArray.parseArray(
                "[{url:'https://127.0.0.1/a.png', title:'春节', des:'红灯笼'}, {url:'https://127.0.0.1/b.png', title:'中秋', des:'月亮'}]"));
        // The second term is there so the count below shows that the page fetched only its own
        // term's two posters.
        server.gallery.put("风景", JSONArray.parseArray("[{url:'https://127.0.0.1/c.png', title:'雪山', des:'日出'}]"));
        // Nothing in the program hosts this page, so the test puts it where the tabs go.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PosterlistFragment page = PosterlistFragment.getInstance("节日海报");
        // commitNow attaches the page at once, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, page).commitNow();
        RecyclerView grid = page.getView().findViewById(R.id.rl);
        // The tap below needs row 1 bound, so the wait is on that holder, not only on the count.
        StubServer.await(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(1) != null);

        assertEquals("节日海报", server.requests.get("/Apis/Aihuihua/getHomeImgs").getString("term"));
        assertEquals(2, grid.getAdapter().getItemCount());
        View poster = grid.findViewHolderForAdapterPosition(1).itemView;
        poster.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No userID is stored yet, so the tap leads to login with this toast.
        assertEquals("请先登录后再试用", ShadowToast.getTextOfLatestToast());

        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        // The same view is tapped again; login is checked at the time of each tap, so storing the
        // userID is enough.
        poster.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaibaodetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("中秋", next.getStringExtra("title"));
        // The poster's des field is passed on as titlems.
        assertEquals("月亮", next.getStringExtra("titlems"));
        assertEquals("https://127.0.0.1/b.png", next.getStringExtra("imageurl"));
    }
}
