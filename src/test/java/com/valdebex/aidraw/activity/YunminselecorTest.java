/*
 * Tests Yunminselecor's host selection against a StubServer. Each test resets the singleton by
 * reflection, points the base URL at the stub and adds a host that cannot answer. It then waits
 * for the listener to report a URL or a failure.
 */
package com.valdebex.aidraw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdebex.aidraw.utils.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YunminselecorTest {
    private StubServer server;
    private String success;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        // The selector is a process-wide singleton; each test starts with a fresh one.
        Field instance = Yunminselecor.class.getDeclaredField("yunminselecor");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new selector.
        instance.set(null, null);
        server = new StubServer();
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        SharedUtil.putString("osspath", server.oss.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts a selection and blocks until one of the two callbacks has set its field.
     */
    private void select() throws InterruptedException {
        Yunminselecor.getInstance().getyuing(new Yunminselecor.OnClickListeners() {
            @Override
            public void onsuccess(String url) {
                success = url;
            }

            @Override
            public void onerror() {
                failed = true;
            }
        });
        StubServer.await(() -> success != null || failed);
    }

    @Test
    public void firstHostThatAnswersBecomesBaseUrl() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The dead host goes first, so a success shows the selector moved past it to the stub's
        // own host.
        server.hosts.add(0, "127.0.0.1:" + closed);
        SharedUtil.putString("BASE_SERVER_URL", server.baseUrl());
        select();
        // Both the URL passed to onsuccess and the stored BASE_SERVER_URL must equal the stub's
        // base URL.
        assertEquals(server.baseUrl(), success);
        assertEquals(server.baseUrl(), SharedUtil.getString("BASE_SERVER_URL"));
    }

    @Test
    public void noHostAnsweringCallsOnerror() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Only the dead host remains, so every attempt fails and onerror must be called with no
        // success reported.
        server.hosts.clear();
        server.hosts.add("127.0.0.1:" + closed);
        select();
        assertTrue(failed);
        assertEquals(null, success);
    }
}
