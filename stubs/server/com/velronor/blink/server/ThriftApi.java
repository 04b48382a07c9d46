/*
 * Stand-in for the backend's Thrift services (part of the backend stand-in): device.init,
 * geo.getList, geo.getBestHotels and booking.getBookingStatus, served through the generated
 * Processors over the binary protocol and computed from the Store.
 */
package com.velronor.blink.server;

import com.velronor.blink.core.thrift.model.Address;
import com.velronor.blink.core.thrift.model.Area;
import com.velronor.blink.core.thrift.model.Availability;
import com.velronor.blink.core.thrift.model.Category;
import com.velronor.blink.core.thrift.model.CategoryType;
import com.velronor.blink.core.thrift.model.Color;
import com.velronor.blink.core.thrift.model.Country;
import com.velronor.blink.core.thrift.model.Currency;
import com.velronor.blink.core.thrift.model.HotelDeal;
import com.velronor.blink.core.thrift.model.HotelType;
import com.velronor.blink.core.thrift.model.Location;
import com.velronor.blink.core.thrift.model.Media;
import com.velronor.blink.core.thrift.model.Message;
import com.velronor.blink.core.thrift.model.Money;
import com.velronor.blink.core.thrift.model.People;
import com.velronor.blink.core.thrift.model.ServiceType;
import com.velronor.blink.core.thrift.model.Settings;
import com.velronor.blink.core.thrift.model.Subarea;
import com.velronor.blink.core.thrift.model.SubareaDeals;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.core.thrift.model.UserSettings;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.core.thrift.service.BlinkApiException;
import com.velronor.blink.core.thrift.service.ErrorCode;
import com.velronor.blink.core.thrift.service.booking.BookingService;
import com.velronor.blink.core.thrift.service.booking.BookingStatus;
import com.velronor.blink.core.thrift.service.booking.BookingStatusRequest;
import com.velronor.blink.core.thrift.service.booking.BookingStatusResponse;
import com.velronor.blink.core.thrift.service.device.DeviceService;
import com.velronor.blink.core.thrift.service.device.InitRequest;
import com.velronor.blink.core.thrift.service.device.InitResponse;
import com.velronor.blink.core.thrift.service.geo.GeoService;
import com.velronor.blink.core.thrift.service.geo.GetBestHotelsRequest;
import com.velronor.blink.core.thrift.service.geo.GetBestHotelsResponse;
import com.velronor.blink.core.thrift.service.geo.GetListRequest;
import com.velronor.blink.core.thrift.service.geo.GetListResponse;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ThriftApi {
    private final Store mStore;
    private final TProcessor mDevice;
    private final TProcessor mGeo;
    private final TProcessor mBooking;

    public ThriftApi(Store store) {
        mStore = store;
        mDevice = new DeviceService.Processor<>(new DeviceHandler());
        mGeo = new GeoService.Processor<>(new GeoHandler());
        mBooking = new BookingService.Processor<>(new BookingHandler());
    }

    public BlinkServer.Reply handle(String service, byte[] body) {
        TProcessor processor = service.equals("device") ? mDevice : service.equals("geo") ? mGeo : service.equals("booking") ? mBooking : null;
        if (processor == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            TProtocol protocol = new TBinaryProtocol(new TIOStreamTransport(new ByteArrayInputStream(body), out));
            processor.process(protocol, protocol);
        } catch (TException e) {
            return new BlinkServer.Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        return new BlinkServer.Reply(200, "application/x-thrift", out.toByteArray());
    }

    private static String lang(String lang) {
        return lang != null ? lang : "en";
    }

    private List<Media> medias(String kind, long id, String... types) {
        List<Media> medias = new ArrayList<>();
        for (String type : types) {
            medias.add(new Media(type, mStore.mediaUrl(kind, id, type)));
        }
        return medias;
    }

    private static Money money(double value, short currencyId) {
        return new Money(Math.round(value * 100) / 100.0, currencyId);
    }

    private User user(Store.User user, String sessionId) {
        Store.PromocodeSettings promocodes = mStore.promocodeSettings;
        Voucher inviteVoucher = new Voucher();
        inviteVoucher.setPromocode(user.invitePromocode);
        inviteVoucher.setMoney(money(promocodes.inviteValue, promocodes.currencyId));
        UserSettings settings = new UserSettings(inviteVoucher, money(promocodes.receiveValue, promocodes.currencyId));
        User ret = new User(sessionId, user.email, user.firstName, user.lastName, user.phone, user.moneySaved, user.publicId, false, user.peopleId, settings);
        List<Voucher> vouchers = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000L;
        for (Store.Voucher v : user.vouchers != null ? user.vouchers : new ArrayList<Store.Voucher>()) {
            Store.Promocode p = mStore.promocode(v.promocodeId);
            vouchers.add(new Voucher(v.useId, p.id, p.name, p.name, p.description, money(p.value, p.currencyId), p.expiry(), p.expiry() > now, p.minimumAmount, v.used));
        }
        ret.setVouchers(vouchers);
        return ret;
    }

    private class DeviceHandler implements DeviceService.Iface {
        @Override
        public InitResponse init(InitRequest request) {
            String lang = lang(request.device.lang);
            List<CategoryType> categories = new ArrayList<>();
            for (Store.Named type : mStore.categoryTypes) {
                categories.add(new CategoryType(type.id, type.name.in(lang), medias("category", type.id, "normal", "pressed")));
            }
            List<Currency> currencies = new ArrayList<>();
            for (Store.Currency currency : mStore.currencies) {
                currencies.add(new Currency(currency.id, currency.symbol));
            }
            List<HotelType> hotelTypes = new ArrayList<>();
            for (Store.HotelType type : mStore.hotelTypes) {
                short[] c = type.color;
                hotelTypes.add(new HotelType(type.id, type.name.in(lang), new Color(c[0], c[1], c[2], c[3])));
            }
            List<People> peoples = new ArrayList<>();
            for (Store.People people : mStore.people) {
                peoples.add(new People(people.id, people.title.in(lang), medias("people", people.id, "normal", "pressed")));
            }
            List<ServiceType> services = new ArrayList<>();
            for (Store.Named type : mStore.serviceTypes) {
                services.add(new ServiceType(type.id));
            }
            Store.Settings s = mStore.settings;
            Settings settings = new Settings(s.anonymousBooking, s.debugMode, JsonApi.olderThan(request.appVersion, s.latestVersion), s.translationFileVersion, s.supportedSizes, s.redeemPromocodeAvailable);

            InitResponse response = new InitResponse(categories, currencies, hotelTypes, peoples, new LinkedHashMap<>(mStore.phones), settings);
            // services is optional: left out when there are none
            if (!services.isEmpty()) {
                response.setServices(services);
            }
            Store.User user = mStore.userBySession(request.otID);
            if (user != null) {
                response.setUser(user(user, request.otID));
            }
            return response;
        }
    }

    private class GeoHandler implements GeoService.Iface {
        @Override
        public GetListResponse getList(GetListRequest request) {
            String lang = lang(request.lang);
            List<Country> countries = new ArrayList<>();
            for (Store.Country country : mStore.countries) {
                List<Category> categories = new ArrayList<>();
                for (Store.Category category : country.categories) {
                    List<Area> areas = new ArrayList<>();
                    for (Store.Area area : category.areas) {
                        List<Subarea> subareas = new ArrayList<>();
                        for (Store.Named subarea : area.subareas) {
                            subareas.add(new Subarea(subarea.id, subarea.name.in(lang)));
                        }
                        areas.add(new Area(area.id, area.name.in(lang), new Location(area.latitude, area.longitude), subareas));
                    }
                    categories.add(new Category(category.typeId, areas));
                }
                countries.add(new Country(country.id, country.name.in(lang), country.isoCode, categories));
            }
            return new GetListResponse(countries);
        }

        @Override
        public GetBestHotelsResponse getBestHotels(GetBestHotelsRequest request) throws BlinkApiException {
            Store.Area area = mStore.area(request.areaId);
            if (area == null || mStore.hotels.stream().noneMatch(h -> area.subareas.stream().anyMatch(s -> s.id == h.subareaId))) {
                throw new BlinkApiException(ErrorCode.NO_DEALS_AVAILABLE).setMessage("There are no deals in this area.");
            }
            String lang = lang(request.lang);
            long today = Store.today();
            long from = request.isSetFromDate() ? Math.floorDiv(request.fromDate, Store.DAY) : today;
            int nights = request.isSetNumberOfNights() ? request.numberOfNights : 1;

            List<SubareaDeals> subareasDeals = new ArrayList<>();
            for (Store.Named subarea : area.subareas) {
                List<HotelDeal> deals = new ArrayList<>();
                for (Store.Hotel hotel : mStore.hotels) {
                    if (hotel.subareaId == subarea.id) {
                        deals.add(deal(hotel, from, nights));
                    }
                }
                subareasDeals.add(new SubareaDeals(subarea.id, subarea.name.in(lang), new Message(), deals));
            }
            long now = System.currentTimeMillis() / 1000L;
            return new GetBestHotelsResponse(today * Store.DAY, mStore.maxNights, (today + 1) * Store.DAY, now, area.id, area.name.in(lang), subareasDeals);
        }

        private HotelDeal deal(Store.Hotel hotel, long from, int nights) {
            Store.Address a = hotel.address;
            HotelDeal deal = new HotelDeal(hotel.id, hotel.name, (short) hotel.stars, hotel.rating, hotel.typeId,
                    new Location(hotel.latitude, hotel.longitude), new Address(a.street, a.number, a.city), medias("hotel", hotel.id, "thumbnail"));
            double blinkTotal = 0;
            for (long day = from; day < from + nights; day++) {
                if (mStore.roomsLeft(hotel, day) <= 0) {
                    return deal;
                }
                blinkTotal += hotel.price(day);
            }
            double referenceTotal = hotel.referencePrice * nights;
            deal.setAvailability(new Availability(money(blinkTotal, hotel.currencyId), money(referenceTotal, hotel.currencyId),
                    money(referenceTotal - blinkTotal, hotel.currencyId)));
            return deal;
        }
    }

    private class BookingHandler implements BookingService.Iface {
        @Override
        public BookingStatusResponse getBookingStatus(BookingStatusRequest request) throws BlinkApiException {
            Store.Booking refused = mStore.refused.get(request.bookingHash);
            if (refused != null) {
                throw new BlinkApiException(ErrorCode.BOOKING_PURCHASE).setMessage(refused.refusal);
            }
            Store.Booking booking = mStore.bookings.get(request.bookingHash);
            if (booking == null) {
                throw new BlinkApiException(ErrorCode.NOT_FOUND).setMessage("Unknown booking.");
            }
            return new BookingStatusResponse(BookingStatus.valueOf(booking.status));
        }
    }
}
