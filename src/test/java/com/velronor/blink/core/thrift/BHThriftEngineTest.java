/*
 * Tests the Thrift request engine against one BlinkServer shared by the whole class, started
 * before the first test and stopped after the last. The engine is a singleton, so every test first
 * repoints it at that server, which also undoes the unreachable addresses the last two tests set.
 * data unwraps a response that must carry no error. The server's Store is reached directly to add
 * sessions and bookings and to compute expected prices.
 */
package com.velronor.blink.core.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velronor.blink.core.thrift.model.Area;
import com.velronor.blink.core.thrift.model.Country;
import com.velronor.blink.core.thrift.model.Device;
import com.velronor.blink.core.thrift.model.DeviceType;
import com.velronor.blink.core.thrift.model.HotelDeal;
import com.velronor.blink.core.thrift.model.Location;
import com.velronor.blink.core.thrift.model.SubareaDeals;
import com.velronor.blink.core.thrift.service.BlinkApiException;
import com.velronor.blink.core.thrift.service.ErrorCode;
import com.velronor.blink.core.thrift.service.booking.BookingStatus;
import com.velronor.blink.core.thrift.service.booking.BookingStatusResponse;
import com.velronor.blink.core.thrift.service.device.InitResponse;
import com.velronor.blink.core.thrift.service.geo.GetBestHotelsResponse;
import com.velronor.blink.core.thrift.service.geo.GetListResponse;
import com.velronor.blink.server.BlinkServer;
import com.velronor.blink.server.Store;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BHThriftEngineTest {

    /**
     * Static because it serves every test, so sessions and bookings a test puts into its Store
     * stay for later tests.
     */
    private static BlinkServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new BlinkServer().start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void pointEngineAtServer() {
        BHThriftEngine.getInstance().setAPIServerHostAddress("http://" + sServer.getHostAddress());
    }

    /**
     * Fails the test on any error and returns the untyped payload, which each caller casts to the
     * response type of its request.
     */
    private static Object data(BHRequest request) {
        BHResponse response = BHThriftEngine.getInstance().executeRequest(request);
        assertNull(response.getError());
        return response.getData();
    }

    private static Device device() {
        // Its last argument, es, is the device language behind the Spanish names the init test
        // expects.
        return new Device("device-1", DeviceType.ANDROID, "Pixel", "14", "es");
    }

    @Test
    public void initAnswersTheCataloguesInTheDeviceLanguage() {
        // No session is given, so init.user is expected to be null. The location is sent but not
        // checked.
        InitResponse init = (InitResponse) data(BHRequestFactory.createInitRequest(device(), "4.1.4", null, new Location(40.4, -3.7)));

        assertEquals("Ciudades", init.categories.get(0).name);
        assertEquals(2, init.categories.get(0).medias.size());
        assertEquals("€", init.currencies.get(0).symbol);
        assertEquals(3, init.hotelTypes.size());
        assertEquals("+34 900 000 001", init.phones.get("Spain"));
        assertEquals(2, init.services.size());
        assertTrue(init.settings.isRedeemPromocodeAvailable());
        assertNull(init.user);
    }

    @Test
    public void initAnswersTheUserOfAKnownSessionOnly() {
        // Maps the session to 1L in the store's session table so init can resolve a user. The
        // unregistered session below must yield none.
        sServer.getStore().sessions.put("session-ana", 1L);

        InitResponse init = (InitResponse) data(BHRequestFactory.createInitRequest(device(), "4.1.4", "session-ana", null));
        assertEquals("session-ana", init.user.otID);
        assertEquals("ana@example.com", init.user.email);
        assertEquals("ANA10", init.user.settings.inviteVoucher.promocode);

        assertNull(((InitResponse) data(BHRequestFactory.createInitRequest(device(), "4.1.4", "session-other", null))).user);
    }

    @Test
    public void getListAnswersTheCountriesTreeInTheRequestedLanguage() {
        // Asking in es makes country and area names come back in Spanish, as the España and
        // Londres checks show.
        GetListResponse list = (GetListResponse) data(BHRequestFactory.createGetListRequest("es"));

        assertEquals(2, list.getCountriesSize());
        Country spain = list.countries.get(0);
        assertEquals("España", spain.name);
        assertEquals("ES", spain.isoCode);
        Area madrid = spain.categories.get(0).areas.get(0);
        assertEquals(10, madrid.id);
        assertEquals(40.4168, madrid.location.latitude, 1e-9);
        assertEquals(2, madrid.getSubareasSize());
        assertEquals("Londres", list.countries.get(1).categories.get(0).areas.get(0).name);
    }

    @Test
    public void getBestHotelsTotalsTheNightsAndLeavesSoldOutHotelsWithoutAvailability() {
        Store store = sServer.getStore();
        long today = Store.today();
        // Asks area 10 for two nights from today. The start date is today's day number multiplied
        // by Store.DAY.
        GetBestHotelsResponse deals = (GetBestHotelsResponse) data(BHRequestFactory.createGetBestHotelsRequest(10, today * Store.DAY, (short) 2, "en"));

        assertEquals("Madrid", deals.areaName);
        assertEquals(today * Store.DAY, deals.firstDateAvailable);
        assertEquals(2, deals.subareasDeals.size());
        SubareaDeals centre = deals.subareasDeals.get(0);
        HotelDeal hotel = centre.hotelsDeal.get(0);
        // The expected total is hotel 1001's prices for today plus tomorrow, read from the store
        // the server uses, so no fixed figure is needed. With nightly prices of 100 and 110, the
        // total is 210 and the discount against 280 is 70.
        double blink = store.hotel(1001).price(today) + store.hotel(1001).price(today + 1);
        assertEquals(blink, hotel.availability.blinkPriceTotal.value, 1e-9);
        assertEquals(280.0, hotel.availability.referencePriceTotal.value, 1e-9);
        assertEquals(280.0 - blink, hotel.availability.discountTotal.value, 1e-9);
        assertEquals(1, hotel.availability.blinkPriceTotal.currencyId);
        // hotel 1002 is full tomorrow: no deal for two nights, a deal for tonight alone
        assertNull(centre.hotelsDeal.get(1).availability);
        // The same query for one night covers only tonight, when hotel 1002 still has rooms, so
        // its availability is present.
        deals = (GetBestHotelsResponse) data(BHRequestFactory.createGetBestHotelsRequest(10, today * Store.DAY, (short) 1, "en"));
        assertNotNull(deals.subareasDeals.get(0).hotelsDeal.get(1).availability);
    }

    @Test
    public void getBookingStatusAnswersTheStoredStatus() {
        // A booking with only a hash and a status is enough here, stored in the bookings map under
        // that hash.
        Store.Booking booking = new Store.Booking();
        booking.hash = "hash-1";
        booking.status = "COMPLETED";
        sServer.getStore().bookings.put(booking.hash, booking);

        BookingStatusResponse status = (BookingStatusResponse) data(BHRequestFactory.createGetBookingStatusRequest("hash-1"));
        assertEquals(BookingStatus.COMPLETED, status.status);
    }

    @Test
    public void apiExceptionsBecomeApiErrorsWithTheirCode() {
        // Area 999 yields an API exception. The engine returns it as API_ERROR with the exception
        // kept as the cause, and the cause's code tells the cases apart.
        BHResponse response = BHThriftEngine.getInstance().executeRequest(BHRequestFactory.createGetBestHotelsRequest(999, 0, (short) 1, "en"));
        assertEquals(BHException.Code.API_ERROR, response.getError().getCode());
        BlinkApiException cause = (BlinkApiException) response.getError().getCause();
        assertEquals(ErrorCode.NO_DEALS_AVAILABLE, cause.getCode());
        assertNotNull(cause.getMessage());

        // An unknown hash gives the same API_ERROR code and differs only in the cause's NOT_FOUND.
        response = BHThriftEngine.getInstance().executeRequest(BHRequestFactory.createGetBookingStatusRequest("no-such-hash"));
        assertEquals(BHException.Code.API_ERROR, response.getError().getCode());
        assertEquals(ErrorCode.NOT_FOUND, ((BlinkApiException) response.getError().getCause()).getCode());
    }

    @Test
    public void aServerThatIsNotListeningGivesSystemError() throws Exception {
        int port;
        // Binds a free port and closes the socket at once, so the port is known but nothing
        // listens. The connection is refused, and the engine reports SYSTEM_ERROR with no data.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        BHThriftEngine.getInstance().setAPIServerHostAddress("http://127.0.0.1:" + port);

        BHResponse response = BHThriftEngine.getInstance().executeRequest(BHRequestFactory.createGetListRequest("en"));
        assertNull(response.getData());
        assertEquals(BHException.Code.SYSTEM_ERROR, response.getError().getCode());
    }

    @Test
    public void aServerThatTakesNoConnectionGivesConnectionTimeout() throws Exception {
        // The socket never calls accept, and its backlog argument is 1.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket first = new Socket(); Socket second = new Socket()) {
            // the two waiting connections fill its queue, so the engine's connection waits out its 20 seconds
            first.connect(new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
            second.connect(new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
            BHThriftEngine.getInstance().setAPIServerHostAddress("http://127.0.0.1:" + socket.getLocalPort());

            // This call blocks until the engine's connection timeout runs out, so the test lasts
            // that long.
            BHResponse response = BHThriftEngine.getInstance().executeRequest(BHRequestFactory.createGetListRequest("en"));
            assertEquals(BHException.Code.CONNECTION_TIMEOUT, response.getError().getCode());
        }
    }
}
