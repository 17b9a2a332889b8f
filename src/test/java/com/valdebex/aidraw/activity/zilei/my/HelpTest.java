/*
 * Covers the help screens against a local StubServer with one logged-in user whose phone number is
 * stored. Feedback and complaint tests type into the same input field, submit, wait for a toast,
 * then read what the server recorded for the token through HelpRoutes. Contact tests wait for
 * ContactmeActivity to load its settings, then check the consult dialog and the WebViewActivity
 * intent it starts. The complaint test also uploads a picked image to the OSS part of the server.
 * Tests that change the default time zone rely on tearDown to restore it.
 */
package com.valdebex.aidraw.activity.zilei.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.WebViewActivity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.sin.Des3;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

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
public class HelpTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
        server.addUser("token-1", "13800001234");
        SharedUtil.putString("userID", "token-1");
        SharedUtil.putString("phonenumber", "13800001234");
    }

    @After
    public void tearDown() {
        // Passing null restores the JVM's original default zone, so a zone set by one test does
        // not leak into the next.
        TimeZone.setDefault(null);
        server.stop();
    }

    /**
     * Waits only; callers assert the toast text themselves afterwards.
     */
    private static void awaitToast() throws InterruptedException {
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void submit(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.feeaback)).setText(text);
        activity.findViewById(R.id.submission).performClick();
    }

    /**
     * Both screens show this same text in their thank-you dialog after a successful submission.
     */
    private static final String THANKS = "我们已经收到您的反馈，感谢您的支持与反馈。";

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Suggestions are stored per user token, so this returns only what token-1 sent, or null if
     * nothing was recorded.
     */
    private JSONArray recorded() {
        return HelpRoutes.of(server).suggestions.get("token-1");
    }

    @Test
    public void feedbackIsSentWithContactAndThanked() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(activity, "");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty content is rejected on the device: a toast appears and no request reaches the
        // server.
        assertNull(server.requests.get("/Newtool/User/addSuggestions"));

        // Clears the earlier toast so that awaitToast waits for the reply to this submission.
        ShadowToast.reset();
        submit(activity, "希望多一些风格");
        awaitToast();
        JSONObject sent = recorded().getJSONObject(0);
        // The stored phone number is appended to the typed text as a contact suffix.
        assertEquals("希望多一些风格（联系方式：13800001234）", sent.getString("content"));
        // With no image attached, this field holds the fixed value x rather than a URL.
        assertEquals("x", sent.getString("resourceUrl1"));
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(THANKS, message(thanks));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click callback run so that the activity has finished before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void complaintIsSentWithItsPrefixAndUploadedImage() throws Exception {
        // Writes a real 100 by 100 PNG into the cache directory so the picker result points to a
        // decodable file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both storage permissions are granted up front so the screen goes straight to the picker
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        activity.findViewById(R.id.idjust).performClick();
        // Answers the picker request with the file's Uri, as if the user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Waits for the upload progress dialog to close, which marks the end of the upload.
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Takes the first stored object key; the test expects the upload to be the only object on
        // the server.
        String key = server.oss.objects.keySet().iterator().next();
        assertTrue(key.startsWith("weituyun/feedbackimage/"));

        submit(activity, "图片内容不当");
        awaitToast();
        JSONObject sent = recorded().getJSONObject(0);
        // Complaints carry a fixed prefix and no contact suffix, unlike feedback.
        assertEquals("华为投诉-图片内容不当", sent.getString("content"));
        // The URL sent with the complaint must resolve to the same bytes that were uploaded.
        assertArrayEquals(server.oss.objects.get(key), server.oss.find(sent.getString("resourceUrl1")));
        assertEquals(THANKS, message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void loggedOutUserGetsTheServerRefusalAndNoThanks() throws Exception {
        // A token the server does not know makes it refuse the submission.
        SharedUtil.putString("userID", "stale-token");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(activity, "无法登录");
        awaitToast();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        // No thank-you dialog may appear after a refusal.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(HelpRoutes.of(server).suggestions.isEmpty());
    }

    private static ContactmeActivity contact() throws Exception {
        ContactmeActivity activity = Robolectric.buildActivity(ContactmeActivity.class).setup().get();
        // Waits until the settings from the stand-in have reached the screen.
        Field settings = ContactmeActivity.class.getDeclaredField("response");
        settings.setAccessible(true);
        // Polls the private field every 25 ms for up to 400 rounds, about 10 seconds, idling the
        // main looper each time so posted callbacks can store the reply.
        for (int i = 0; i < 400 && settings.get(activity) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void consultOpensTheServersPageWithTheEncryptedPhone() throws Exception {
        // Calling statlinkweb directly skips the wall-clock check, so this test passes at any
        // hour.
        ContactmeActivity activity = contact();
        // What the consult button does within service hours (it checks the wall clock first).
        activity.statlinkweb("在线客服", false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The phone number in both URLs is the Des3 CBC encoding of the stored number, computed
        // here the same way for comparison.
        String phone = Des3.des3EncodeCBC("13800001234");
        assertEquals(server.baseUrl() + "/kefu?line=1&phone=" + phone, web.getStringExtra("url"));
        assertEquals(server.baseUrl() + "/kefu?line=2&phone=" + phone, web.getStringExtra("url2"));
        // The default of -1 makes a missing extra fail the range check; the value must lie between
        // 3 and 7 inclusive.
        int people = web.getIntExtra("people", -1);
        assertTrue(people >= 3 && people < 8);
    }

    @Test
    public void consultWithinServiceHoursOpensTheRegularChannelForAUserNeverAMember() throws Exception {
        ContactmeActivity activity = contact();
        // A zone in which it is now Wednesday 11:00, within service hours.
        long day = 86400000L, now = System.currentTimeMillis(), days = now / day;
        // days counts whole UTC days since the epoch, and day 0 was a Thursday, so (days + 3) % 7
        // is the number of days since Monday. Subtracting it gives this week's Monday, plus 2
        // gives Wednesday, plus 11 hours gives 11:00. The zone offset is that moment minus now.
        // Example: with days = 4 (a Monday) and now 5 hours into it, the Monday is day 4,
        // Wednesday is day 6, and the offset is 2 days and 6 hours. The offset may be negative
        // later in the week.
        TimeZone.setDefault(new SimpleTimeZone((int) ((days - (days + 3) % 7 + 2) * day + 11 * 3600000L - now), "service-hours"));
        // No due time was ever stored, so the user has never been a member.
        assertNull(SharedUtil.getString("membershipduetime"));
        activity.findViewById(R.id.contactmebu5).performClick();
        AlertDialog consult = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("即将为您接入在线客服，是否现在咨询？", message(consult));
        consult.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true makes a missing extra fail, so the extra must be present and false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("paidui", true));
    }
}
