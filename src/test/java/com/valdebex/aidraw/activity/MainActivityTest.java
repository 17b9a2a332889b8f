/*
 * Drives MainActivity under Robolectric against a local StubServer, with BASE_SERVER_URL and
 * osspath pointed at the stub before each test. The tests check tab switching, the version-update
 * dialog, the fragments restored after recreation, and that a reply arriving after the screen is
 * destroyed causes no crash. The main looper is idled by hand so that posted callbacks run before
 * each assertion.
 */
package com.valdebex.aidraw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.fragment.HomeFragment;
import com.valdebex.aidraw.activity.fragment.MakeFragment;
import com.valdebex.aidraw.activity.fragment.MyFragment;
import com.valdebex.aidraw.activity.zilei.makes.DimensiondrawFrangment;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HelpRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Set before any activity is built, so every request it makes goes to the stub.
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        // Stopping the stub frees its port for the next test's server.
        server.stop();
    }

    /**
     * Runs pending main-thread work first, then returns a visible fragment in the main container:
     * the last one in the manager's list if several are visible, null if none is.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.frameLayout) {
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_1).isSelected());

        // Tabs are paired by index with the fragment each should show; ending on tab 1 checks a
        // return to a tab already created.
        int[] tabs = {R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4, R.id.bottom_navigation_bar_5, R.id.bottom_navigation_bar_1};
        Class<?>[] fragments = {MakeFragment.class, DimensiondrawFrangment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(activity).getClass());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void startCheckOffersOnlyANewerVersion() throws Exception {
        // The start's check, as the welcome screen asks for it; the stand-in holds the current version.
        SharedUtil.putBoolean("updateapk", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the request arrives, the looper is idled 20 times 25 ms apart, so the reply
        // handled on the main thread has run before the test checks that no dialog appeared.
        StubServer.await(() -> server.requests.containsKey("/Publicapi/User/getVersion"));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());

        // The stub now answers with versionCode 2, a version name, notes and a download URL.
        HelpRoutes.of(server).version.fluentPut("versionCode", 2).fluentPut("versionName", "1.1")
                .fluentPut("content", "新增风格").fluentPut("url", "https://127.0.0.1/aidraw.apk");
        SharedUtil.putBoolean("updateapk", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.1", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button should start an ACTION_VIEW activity whose data is the URL from the
        // reply.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/aidraw.apk", download.getDataString());
    }

    @Test
    public void recreatedOnAnotherTabShowsHomeAlone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switches to the my tab and lets the transaction run, so fragments exist to be restored
        // by recreate.
        controller.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
        shown(controller.get());
        controller.recreate();
        MainActivity activity = controller.get();
        // Exactly one fragment in the container may be visible after recreation, and it must be
        // home.
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.frameLayout) visible++;
        }
        assertEquals(1, visible);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void freeTrialReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        SharedUtil.putString("appStore", "华为");
        // A stub user whose token is stored as userID makes the page ask for user info at start.
        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.await(() -> server.requests.containsKey("/Newtool/Wtypro/obtainUserInfo"));
        // Clearing the request log lets the next wait match only the request caused by the
        // free-trial click.
        server.requests.clear();
        shown(controller.get()).getView().findViewById(R.id.freeuse).performClick();
        // The trial's reply asks for the user's info; the screen goes before that answer is handled.
        StubServer.await(() -> server.requests.containsKey("/Newtool/Wtypro/obtainUserInfo"));
        controller.pause().stop().destroy();
        // What reaches the main thread's handler ends the app on a device.
        Throwable[] crash = {null};
        // Catches anything the main looper throws while idling; the handler is cleared again
        // afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Twenty idles 25 ms apart give the reply time to arrive and its callback time to run on
        // the destroyed screen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }
}
