/*
 * Robolectric checks of the saved-works list, MyImageActivity, and of saving from the details
 * screen, HaibaodetailsActivity, on a fresh StubServer. The list asks getImgLog for the user's
 * works, then keeps only those whose id has a result url stored in SharedUtil on this phone. A
 * tapped work opens the details screen with that url and its title. Saving a picture that cannot
 * be fetched shows a failure toast, closes the loading dialog and leaves the ainumber count
 * unchanged.
 */
package com.valdebex.aidraw.view.sonview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.HelpRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyImageActivityTest {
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
    public void listsTheUsersWorksKeptOnThisPhoneAndOpensOne() throws Exception {
        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        HelpRoutes.of(server).addImage("token-1", "o-1", "月下的猫");
        // The server logs two works for the user, but only o-1 gets a url on this phone, so the
        // list should show just one.
        HelpRoutes.of(server).addImage("token-1", "o-2", "海边的狗");
        // Only o-1's result was kept on this phone when it was made.
        SharedUtil.putString("o-1", "https://127.0.0.1/cat.png");
        MyImageActivity activity = Robolectric.buildActivity(MyImageActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rl);
        StubServer.await(() -> grid.getAdapter().getItemCount() > 0);

        assertEquals("token-1", server.requests.get("/Apis/Aihuihua/getImgLog").getString("userToken"));
        // o-2 has no stored url under its id, so it is left out of the list.
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("月下的猫", ((TextView) item.findViewById(R.id.title)).getText().toString());
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaibaodetailsActivity.class.getName(), next.getComponent().getClassName());
        // The url handed on is the one read from SharedUtil under the work's id.
        assertEquals("https://127.0.0.1/cat.png", next.getStringExtra("imageurl"));
        assertEquals("月下的猫", next.getStringExtra("titlems"));
    }

    @Test
    public void workThatCannotBeFetchedIsNotSavedAndSaysSo() throws Exception {
        // The starting count of 1 lets the last assertion show that a failed save leaves it as it
        // was.
        SharedUtil.putInt("ainumber", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HaibaodetailsActivity.class)
                .putExtra("imageurl", server.baseUrl() + "/result/gone.png");
        HaibaodetailsActivity details = Robolectric.buildActivity(HaibaodetailsActivity.class, start).setup().get();
        details.findViewById(R.id.downimage).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, SharedUtil.getInt("ainumber"));
    }
}
