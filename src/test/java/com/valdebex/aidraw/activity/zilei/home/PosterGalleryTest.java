/*
 * Robolectric tests of the home gallery. They cover HomeFragment's seven-page ViewPager of
 * PosterlistFragment pages, a category served by the server, the poster download failure, and a
 * HomeimageAdapter row load that finishes after a refresh. idle sleeps and drains the main looper
 * in rounds so background work can post back. findText and page locate a text view or a child
 * page, and grid returns a page's list. The tests drive MainActivity, tap grid rows, and check the
 * intents Robolectric captures instead of starting.
 */
package com.valdebex.aidraw.activity.zilei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.fragment.HomeFragment;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on Robolectric's default 320x470dp the home pager is left no height.
@Config(qualifiers = "w411dp-h891dp")
public class PosterGalleryTest {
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

    /**
     * Each round gives other threads 25 ms to post their results, then runs what is queued on the
     * main looper; idle(4) therefore allows about 100 ms of background work.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly,
     * children in index order, or null if nothing in the tree matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the child PosterlistFragment whose id argument equals term, or null; a child page
     * without arguments would throw a NullPointerException here.
     */
    private static PosterlistFragment page(HomeFragment home, String term) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PosterlistFragment && term.equals(fragment.getArguments().getString("id"))) {
                return (PosterlistFragment) fragment;
            }
        }
        return null;
    }

    private static RecyclerView grid(Fragment fragment) {
        // Needs the fragment's view to exist already, so it is called only after the page has been
        // created.
        return fragment.getView().findViewById(R.id.rl);
    }

    @Test
    public void homeBuildsItsPagesAgainWithItsView() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(4);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Detaching and attaching destroys and recreates HomeFragment's view; the test then checks
        // that the pager again has seven pages and child views.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        idle(4);
        ViewPager pager = home.getView().findViewById(R.id.view_pagers);
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
    }

    @Test
    public void homeShowsCategoriesAndTappedPosterOpensDetailsOnceLoggedIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(4);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        ViewPager pager = home.getView().findViewById(R.id.view_pagers);
        assertEquals(7, pager.getAdapter().getCount());
        // The category name is searched among the indicator's text views rather than by id.
        assertNotNull(findText(home.getView().findViewById(R.id.magic_indicators), "次元动漫"));
        RecyclerView grid = grid(page(home, "热门画作"));
        // The 热门画作 page shows 19 bundled posters, with no request to the server.
        assertEquals(19, grid.getAdapter().getItemCount());

        // Tapping while logged out starts LoginActivity and shows a toast instead of opening the
        // details screen.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录后再试用", ShadowToast.getTextOfLatestToast());

        server.addUser("token-1", "13800001234");
        // Once userID is stored, the same row opens HaibaodetailsActivity. Its imageurl is the
        // bundled asset path /rmhz2.jpg, not a server URL.
        SharedUtil.putString("userID", "token-1");
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaibaodetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/rmhz2.jpg", next.getStringExtra("imageurl"));

        HaibaodetailsActivity details = Robolectric.buildActivity(HaibaodetailsActivity.class, next).setup().get();
        idle(4);
        // The bundled poster rmhz2.jpg is what the detail screen shows.
        assertNotNull(((ImageView) details.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void serverCategoryShowsItsItemsOrTheNetworkError() throws Exception {
        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        // The two items carry url, title and des, which become the imageurl, title and titlems
        // extras checked below.
        server.gallery.put("节日海报", JSONArray.parseArray(
                "[{url:'https://127.0.0.1/a.png', title:'春节', des:'红灯笼'}, {url:'https://127.0.0.1/b.png', title:'中秋', des:'月亮'}]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's seven categories are all bundled; a category outside them asks the server.
        PosterlistFragment festival = PosterlistFragment.getInstance("节日海报");
        // The page is added straight into the activity's frameLayout, outside the home pager.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, festival).commitNow();
        // Polls for up to 200 rounds, about 5 seconds, until the grid has items; the two extra
        // rounds let layout create the view holders that are clicked next.
        for (int i = 0; i < 200 && grid(festival).getAdapter().getItemCount() == 0; i++) idle(1);
        idle(2);
        // The category is sent to getHomeImgs as term.
        assertEquals("节日海报", server.requests.get("/Apis/Aihuihua/getHomeImgs").getString("term"));
        RecyclerView grid = grid(festival);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("中秋", next.getStringExtra("title"));
        assertEquals("月亮", next.getStringExtra("titlems"));
        assertEquals("https://127.0.0.1/b.png", next.getStringExtra("imageurl"));

        // With the server stopped, a new page for the same category must hide its grid and show
        // the network error in tv_no_date, again polled for up to 200 rounds.
        server.stop();
        PosterlistFragment offline = PosterlistFragment.getInstance("节日海报");
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, offline).commitNow();
        TextView message = offline.getView().findViewById(R.id.tv_no_date);
        for (int i = 0; i < 200 && message.getVisibility() != View.VISIBLE; i++) idle(1);
        assertEquals("网络故障，请检查网络", message.getText().toString());
        assertEquals(View.GONE, grid(offline).getVisibility());
    }

    @Test
    public void failedPosterDownloadClosesTheDialogAndSaysSo() throws Exception {
        // Same failure case as the result screen: an imageurl under the server's base URL with no
        // image behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaibaodetailsActivity.class)
                .putExtra("title", "春节").putExtra("titlems", "红灯笼").putExtra("imageurl", server.baseUrl() + "/result/none.png");
        HaibaodetailsActivity details = Robolectric.buildActivity(HaibaodetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.downimage).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowLoadFinishingAfterARefreshLeavesTheEmptyListAlone() throws Exception {
        // A plain Activity is enough to host the adapter; no server is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeimageAdapter adapter = new HomeimageAdapter(activity);
        adapter.setDatas(new ArrayList<>(Collections.singletonList(new Posterentity.InfoBean("https://127.0.0.1/a.png", "春节", "红灯笼"))));
        HomeimageAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // The row's load is waiting on the main thread when the list is refreshed.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5);
        // The loop before this waits, up to 200 times 5 ms, until the row's load has queued work
        // on the main looper. refresh runs while that work is still pending, and draining the
        // looper afterwards must leave the count at 0.
        adapter.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getItemCount());
    }
}
