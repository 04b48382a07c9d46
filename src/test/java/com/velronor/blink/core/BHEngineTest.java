/*
 * Tests the JSON request engine against a local BlinkServer. Each test points the shared BHEngine
 * singleton at a freshly started server, then checks what the server recorded or what the engine
 * answered. Because the engine lives for the whole process, tearDown clears the current user so
 * that a session set in one test does not reach the next. Failure cases use a bare JDK HttpServer
 * whose status and body the test sets before each call, and errorCode turns the thrown BHException
 * into its type for comparison.
 */
package com.velronor.blink.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velronor.blink.core.model.BHUser;
import com.velronor.blink.core.model.io.BHEvent;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHLoginResponseData;
import com.velronor.blink.core.model.io.response.BHResponse;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.server.BlinkServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BHEngineTest {
    /**
     * The engine is a singleton, so the host address, device id and user set here persist across
     * tests unless reset.
     */
    private final BHEngine mEngine = BHEngine.getInstance();
    private BlinkServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new BlinkServer().start();
        // Each test gets a new server, so the address is set again in every setUp.
        mEngine.setApiServerHostAddress("http://" + mServer.getHostAddress());
    }

    @After
    public void tearDown() {
        mServer.stop();
        mEngine.setCurrentUser(null);
    }

    /**
     * Builds a send-events request carrying one event with the given name, the smallest request
     * these tests need.
     */
    private static BHRequest eventRequest(String name) {
        BHEvent event = new BHEvent();
        event.setName(name);
        return BHRequestFactory.getSendEventsRequest(Collections.singletonList(event));
    }

    @Test
    public void requestReachesServerUnderDataWithCommonFields() throws Exception {
        mEngine.setDeviceId("device-1");
        BHUser user = new BHUser();
        user.setSession_id("session-1");
        mEngine.setCurrentUser(user);

        BHResponse response = mEngine.executeRequest(eventRequest("Open"), BHResponse.class);

        assertNull(response.getError());
        // Shows that the engine nests both the payload and the common fields apiVer, deviceId,
        // session_id and latitude under one data object. Latitude is 0 because this test sets no
        // location.
        JsonObject data = mServer.getJsonApi().getLastRequest().getAsJsonObject("data");
        assertEquals("Open", data.getAsJsonArray("events").get(0).getAsJsonObject().get("event").getAsString());
        assertEquals(BHEngine.ApiUtils.API_VERSION, data.get("apiVer").getAsString());
        assertEquals("device-1", data.get("deviceId").getAsString());
        assertEquals("session-1", data.get("session_id").getAsString());
        assertEquals(0.0, data.get("latitude").getAsDouble(), 0.0);
    }

    @Test
    public void serverErrorReachesCallerWithItsCode() throws Exception {
        // Requiring a newer API version than the engine sends makes the server refuse the call.
        // The engine returns that refusal as an error in the response rather than throwing.
        mServer.getJsonApi().setMinApiVersion("2.2");

        BHResponse response = mEngine.executeRequest(eventRequest("Open"), BHResponse.class);

        assertEquals(BHException.ExceptionType.OLD_APP, response.getError().getExceptionType());
    }

    @Test
    public void badStatusGivesCode0AndNonJsonReplyCode4() throws Exception {
        // One-element arrays let the handler lambda read values the test changes between requests.
        final int[] status = new int[1];
        final String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the client reads the whole
            // reply.
            exchange.sendResponseHeaders(status[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            mEngine.setApiServerHostAddress("http://127.0.0.1:" + server.getAddress().getPort());
            status[0] = 500;
            body[0] = "{\"data\":{}}";
            // A 500 status gives SYSTEM_ERROR even though the body is valid JSON.
            assertEquals(BHException.ExceptionType.SYSTEM_ERROR, errorCode(eventRequest("Open")));
            status[0] = 200;
            body[0] = "<html>Service Unavailable</html>";
            // A 200 status with an HTML body fails parsing and gives PARSER_ERROR.
            assertEquals(BHException.ExceptionType.PARSER_ERROR, errorCode(eventRequest("Open")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loginAnswerWithItsSessionIsNotPrinted() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output during the login so the returned session id can be searched for
        // in whatever the engine printed. The original stream is restored in finally even if the
        // request throws.
        System.setOut(new PrintStream(printed, true));
        BHLoginResponseData login;
        try {
            login = mEngine.executeRequest(BHRequestFactory.getLoginRequest("ana@example.com", "secret1", "ES", null, 2), BHLoginResponseData.class);
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains(login.getData().getUser().getSession_id()));
    }

    @Test
    public void bothEnginesUseTlsForAHostSetWithoutScheme() throws Exception {
        // the JSON engine's address (its https client cannot load beside the platform's classes here)
        assertTrue(BHEngine.ApiUtils.getApiResourcePath("127.0.0.1:1", "event", "save", true).startsWith("https://"));
        // A plain listening socket accepts the Thrift engine's connection, so the first byte the
        // engine sends can be read without any handshake completing.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            BHThriftEngine.getInstance().setAPIServerHostAddress("127.0.0.1:" + socket.getLocalPort());
            // The request runs on its own thread because the test must accept the connection
            // meanwhile. join waits for that thread after the accepted socket is closed.
            Thread client = new Thread(() -> BHThriftEngine.getInstance().executeRequest(com.velronor.blink.core.thrift.BHRequestFactory.createGetListRequest("en")));
            client.start();
            try (Socket connection = socket.accept()) {
                // 0x16 opens a TLS handshake; plain http would open with the "P" of POST
                assertEquals(0x16, connection.getInputStream().read());
            }
            client.join();
        }
    }

    /**
     * Returns the BHException type from a request that is expected to throw. A request that
     * succeeds fails the test, and the -1 after fail is never reached.
     */
    private int errorCode(BHRequest request) {
        try {
            mEngine.executeRequest(request, BHResponse.class);
        } catch (BHException e) {
            return e.getExceptionType();
        }
        fail("no BHException");
        return -1;
    }
}
