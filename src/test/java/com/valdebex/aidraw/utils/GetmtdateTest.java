/*
 * Tests the app's request helpers and download task against a local StubServer and a raw socket.
 * Getmtdate and Putimageoss report through listeners, which here store the reply or the error in
 * fields. await polls until one of them is set. The cases cover a normal reply reaching onNext as
 * JSON text, an unknown path reaching onError, an OSS config refusal reaching onerror, and a
 * download whose body stops partway, which DownloadTask must report as an empty result on two
 * calls in a row.
 */
package com.valdebex.aidraw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.entity.Ossentity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GetmtdateTest {
    private StubServer server;
    private String reply;
    private Throwable error;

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
     * Either callback ends the wait in await; onCompleted is ignored.
     */
    private final Getmtdate.OndateListener listener = new Getmtdate.OndateListener() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onNext(String result) {
            reply = result;
        }
    };

    private void await() throws InterruptedException {
        // Stops after 200 rounds of 25 ms, about 5 seconds, or as soon as a reply or an error is
        // stored; the main looper is idled so callbacks posted to it run.
        for (int i = 0; i < 200 && reply == null && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replyReachesOnNextDecrypted() throws Exception {
        server.addUser("token-1", "13800001234");
        JSONObject request = new JSONObject();
        request.put("userToken", "token-1");
        request.put("joinType", "aidraw");
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", request.toString(), listener);
        await();
        assertNull(error);
        // The reply reaches onNext as JSON text that parses directly, with code 1 and the user's
        // info.
        JSONObject result = JSONObject.parseObject(reply);
        assertEquals(1, result.getIntValue("code"));
        // The nickname expected for a user added with phone 13800001234 ends in the number's last
        // four digits.
        assertEquals("用户1234", result.getJSONObject("info").getString("nickname"));
        assertEquals("aidraw", server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("joinType"));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        // getmktdateurl takes a full URL instead of a path, so the unknown route can point at the
        // server's own address.
        Getmtdate.getmktdateurl(server.baseUrl() + "/No/Such/path", "{}", listener);
        await();
        assertNull(reply);
        assertNotNull(error);
    }

    @Test
    public void ossConfigRefusalReachesOnerror() throws Exception {
        // No user is added in this test, and the config request must end in onerror without
        // calling onOk.
        Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
            @Override
            public void onOk(Ossentity ossentity) {
                reply = "ok";
            }

            @Override
            public void onerror(Throwable e) {
                error = e;
            }
        });
        await();
        assertNull(reply);
        assertNotNull(error);
    }

    @Test
    public void downloadCutOffMidwayLeavesNothingCached() throws Exception {
        // A reply that stops in the middle of its body.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            // Serves two connections, one for each doInBackground call below, then the thread
            // ends.
            for (int i = 0; i < 2; i++) {
                try (Socket socket = listener.accept()) {
                    // The chunk header 64 is hexadecimal, announcing 100 bytes, but only the 7
                    // bytes of partial are sent before the socket closes, so the body ends early.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "64\r\npartial").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    return;
                }
            }
        });
        serving.start();
        String url = "http://127.0.0.1:" + listener.getLocalPort() + "/voice.mp3";
        DownloadTask task = new DownloadTask(null).setcontext(RuntimeEnvironment.getApplication());
        // doInBackground runs on the test thread; the cut-off download must return an empty
        // string.
        assertEquals("", task.doInBackground(url));
        // A second call on the same URL must also return an empty string, so the first failed
        // download left nothing behind for it to reuse.
        assertEquals("", task.doInBackground(url));
        listener.close();
    }
}
