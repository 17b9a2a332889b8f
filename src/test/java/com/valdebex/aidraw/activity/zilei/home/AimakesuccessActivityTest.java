/*
 * Robolectric tests of AimakesuccessActivity, built from an intent with title, titlems and
 * imageurl extras. One test takes a URL from the stub server's free-trial gallery, waits for the
 * image to load, taps downimage and checks the saved file. The other points imageurl at a path
 * with no image and checks the failure toast and the closed dialog.
 */
package com.valdebex.aidraw.activity.zilei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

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

import java.io.File;

import stubserver.StubServer;

/** The result screen, opened as the making screens open it with a made image's URL. */
@RunWith(RobolectricTestRunner.class)
public class AimakesuccessActivityTest {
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
    public void showsAndSavesTheMadeImage() throws Exception {
        // The first entry of the 免费试用 gallery list is a URL the stub serves, so the image view has
        // something real to load.
        String made = server.gallery.get("免费试用").getJSONObject(0).getString("url");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AimakesuccessActivity.class)
                .putExtra("title", "通用").putExtra("titlems", "梦幻女神").putExtra("imageurl", made);
        AimakesuccessActivity activity = Robolectric.buildActivity(AimakesuccessActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        // The drawable is set only after the image arrives, so the test waits for it before
        // asserting.
        StubServer.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        activity.findViewById(R.id.downimage).performClick();
        // The toast appears only when the save has finished, so the wait is for any toast; its
        // text is checked after.
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存至"));
        // The toast is 保存至 followed by the file path, so cutting the prefix off gives the file.
        // For example, 保存至/a/b.png leaves /a/b.png, whose length must be above zero.
        assertTrue(new File(toast.substring("保存至".length())).length() > 0);
    }

    @Test
    public void failedDownloadClosesTheDialogAndSaysSo() throws Exception {
        // /result/none.png under the server's base URL is a path with no image behind it, so the
        // download fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AimakesuccessActivity.class)
                .putExtra("title", "通用").putExtra("titlems", "梦幻女神").putExtra("imageurl", server.baseUrl() + "/result/none.png");
        AimakesuccessActivity activity = Robolectric.buildActivity(AimakesuccessActivity.class, intent).setup().get();
        activity.findViewById(R.id.downimage).performClick();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The dialog opened for the download must be dismissed on failure, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
