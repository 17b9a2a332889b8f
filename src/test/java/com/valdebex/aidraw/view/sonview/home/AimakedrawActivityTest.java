/*
 * Robolectric checks of the text-to-picture screen, AimakedrawActivity, each on its own
 * StubServer. A make runs in order through getPrompt, which turns the typed text into a prompt,
 * then getimagewx2 with that prompt plus the chosen style's words, then getimagesm polled by
 * openUid until the task in MakingRoutes has a url. That url goes to AimakesuccessActivity and
 * into the user's log in HelpRoutes. Other tests cover the free tab, which draws from getHomeImgs
 * samples, an empty text, a delayed prompt, a refused or failed make, and a saved job id taken up
 * when the screen opens. Membership comes from the server record's dueTime, which member sets.
 */
package com.valdebex.aidraw.view.sonview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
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
import stubserver.MakingRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AimakedrawActivityTest {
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
    public void memberTextBecomesPromptThenTaskAndResultScreenShowsItsImage() throws Exception {
        JSONObject user = server.addUser("tok-1", "13800001234");
        // A vtype of 1 with a dueTime far ahead makes this record count as a member once
        // getUserInfo has loaded it.
        user.put("vtype", 1);
        user.put("dueTime", "2099-01-01 00:00:00");
        SharedUtil.putString("userID", "tok-1");
        // A one-slot array lets the callback lambda set the flag, since a local it captures must
        // be effectively final.
        boolean[] done = {false};
        MainActivity.getUserInfo(RuntimeEnvironment.getApplication().getString(R.string.joinType), () -> done[0] = true);
        // getUserInfo answers later, so the activity is built only once the member state has been
        // loaded.
        StubServer.await(() -> done[0]);
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feeaback)).setText("机甲女神、超细节");
        activity.findViewById(R.id.make).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds it.
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("机甲女神、超细节", server.requests.get("/Apis/Aihuihua/getPrompt").getString("text"));
        JSONObject sent = server.requests.get("/Apis/Aihuihua/getimagewx2");
        // The server's prompt, then the chosen style's words (AI智能).
        assertEquals("机甲女神, 超细节, best quality, highly detailed,8k, 4k, high definition, HD, highly detailed, wallpaper", sent.getString("text"));
        // No size was chosen, so this is the width the screen sends by default.
        assertEquals("512", sent.getString("w"));
        String openUid = server.requests.get("/Apis/Aihuihua/getimagesm").getString("openUid");
        // The openUid polled on getimagesm keys the task that holds the finished picture's url.
        String url = MakingRoutes.tasks(server).get(openUid).getString("url");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AimakesuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("imageurl"));
        assertEquals("机甲女神、超细节", next.getStringExtra("titlems"));
        // The log entry is written after the result screen starts, so the test waits for it
        // separately.
        StubServer.await(() -> HelpRoutes.of(server).logs.get("tok-1") != null);
        assertEquals(url, HelpRoutes.of(server).logs.get("tok-1").getJSONObject(0).getString("content"));
    }

    @Test
    public void freeTabMakesInThePickedStyle() throws Exception {
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class).setup().get();
        // textbt2 switches to the free tab; this test stores no userID at all.
        activity.findViewById(R.id.textbt2).performClick();
        RecyclerView styles = activity.findViewById(R.id.rl);
        // A click needs a bound view holder, so the test waits for both styles to load and for row
        // 1 to be laid out.
        StubServer.await(() -> styles.getAdapter().getItemCount() == 2 && styles.findViewHolderForAdapterPosition(1) != null);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // mftext1 puts a preset phrase into the text box, so no typing is needed before make.
        activity.findViewById(R.id.mftext1).performClick();
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Anime Style", next.getStringExtra("title"));
        // On the free tab the make asks getHomeImgs for the free-trial samples.
        assertEquals("免费试用", server.requests.get("/Apis/Aihuihua/getHomeImgs").getString("term"));
    }

    @Test
    public void emptyTextAsksForADescription() {
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class).setup().get();
        activity.findViewById(R.id.make).performClick();
        // Validation raises no request, so idling the main looper is enough to show the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您的描述", ShadowToast.getTextOfLatestToast());
        // A null entry means no prompt request was sent for the empty text.
        assertNull(server.requests.get("/Apis/Aihuihua/getPrompt"));
    }

    /** A member on this phone; the server's record says whether the membership still holds. */
    private JSONObject member(String dueTime) {
        SharedUtil.putString("userID", "tok-1");
        SharedUtil.putBoolean("ismember", true);
        SharedUtil.putBoolean("firstshowuse", true);
        return server.addUser("tok-1", "13800001234").fluentPut("dueTime", dueTime);
    }

    @Test
    public void freeTabPhraseCutShortSaysBusyAndClosesTheLoading() throws Exception {
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class).setup().get();
        activity.findViewById(R.id.textbt2).performClick();
        activity.findViewById(R.id.mftext1).performClick();
        EditText text = activity.findViewById(R.id.feeaback);
        // delete(3, length) keeps the first three characters, so the preset phrase beginning 机甲女
        // becomes just 机甲女, as the sent title below shows.
        text.getText().delete(3, text.length());
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("机甲女", server.requests.get("/Apis/Aihuihua/getHomeImgs").getString("title"));
        assertEquals("当前AI繁忙，请重新绘制", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading dialog, which has to be closed again once the busy
        // toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promptAskedAgainAfterTheServersDelayMakesInTheCallersStyle() throws Exception {
        member("2099-01-01 00:00:00");
        JSONObject earlier = new JSONObject().fluentPut("token", "tok-1").fluentPut("status", "running");
        // An earlier, still-running task belongs to the same token under o-0.
        MakingRoutes.tasks(server).put("o-0", earlier);
        // Position 3 picks the style whose words end the sent text and whose name is the result
        // title.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AimakedrawActivity.class).putExtra("position", 3);
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.feeaback)).setText("月下的猫");
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> server.requests.containsKey("/Apis/Aihuihua/getPrompt"));
        // The first answer is "ask again in 5 s"; meanwhile the earlier picture is done.
        Thread.sleep(200);
        earlier.put("status", "finished");
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(server.requests.get("/Apis/Aihuihua/getimagewx2").getString("text").endsWith(",futurism style"));
        assertEquals("未来主义", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void refusedOrFailedMakeClosesTheLoadingAndSaysSo() throws Exception {
        // An empty dueTime means the membership has run out, so the make is refused with the
        // members-only toast.
        JSONObject user = member("");
        AimakedrawActivity activity = Robolectric.buildActivity(AimakedrawActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feeaback)).setText("月下的猫");
        activity.findViewById(R.id.make).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该功能为会员专享，请开通会员", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The prompt comes back, then the picture request finds no server; then the prompt does.
        user.put("dueTime", "2099-01-01 00:00:00");
        // Clearing the requests lets the containsKey wait below see only this round's prompt
        // request.
        server.requests.clear();
        for (int i = 0; i < 2; i++) {
            // Resetting makes each round wait for a toast of its own, not the one from the round
            // before.
            ShadowToast.reset();
            activity.findViewById(R.id.make).performClick();
            // This waits up to 400 × 25 ms = 10 s for the prompt request, then points the app at
            // port 1, where nothing answers. In round one the prompt was already sent, so the
            // picture request fails. In round two the requests were not cleared, so the wait ends
            // at once, and the prompt request itself goes to the dead address.
            for (int wait = 0; wait < 400 && !server.requests.containsKey("/Apis/Aihuihua/getPrompt"); wait++) Thread.sleep(25);
            SharedUtil.putString("BASE_SERVER_URL", "https://127.0.0.1:1");
            StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("制作失败", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void failedJobClosesTheLoadingAndIsNotTakenUpAgain() throws Exception {
        member("2099-01-01 00:00:00");
        MakingRoutes.tasks(server).put("o-1", new JSONObject().fluentPut("token", "tok-1").fluentPut("status", "exception"));
        // A job id saved as aihuihuaid is picked up when the screen opens, with no click.
        SharedUtil.putString("aihuihuaid", "o-1");
        Robolectric.buildActivity(AimakedrawActivity.class).setup();
        StubServer.await(() -> "制作失败,请重新制作".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("制作失败,请重新制作", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the exception status the saved id is removed, so the next opening does not poll
        // that job again.
        assertNull(SharedUtil.getString("aihuihuaid"));
    }
}
