package com.valdebex.aidraw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        JSONObject result = JSONObject.parseObject(reply);
        assertEquals(1, result.getIntValue("code"));
        assertEquals("用户1234", result.getJSONObject("info").getString("nickname"));
        assertEquals("aidraw", server.requests.get("/Newtool/Wtypro/obtainUserInfo").getString("joinType"));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        Getmtdate.getmktdateurl(server.baseUrl() + "/No/Such/path", "{}", listener);
        await();
        assertNull(reply);
        assertNotNull(error);
    }
}
