/*
 * Static builders that pair each API operation with its service path, Thrift client class,
 * argument object and method name. The result is a BHRequest ready for
 * BHThriftEngine.executeRequest. Every request built here is marked secure.
 */
package com.velronor.blink.core.thrift;

import com.velronor.blink.core.thrift.model.Device;
import com.velronor.blink.core.thrift.model.Location;
import com.velronor.blink.core.thrift.service.booking.BookingService;
import com.velronor.blink.core.thrift.service.booking.BookingStatusRequest;
import com.velronor.blink.core.thrift.service.device.DeviceService;
import com.velronor.blink.core.thrift.service.device.InitRequest;
import com.velronor.blink.core.thrift.service.geo.GeoService;
import com.velronor.blink.core.thrift.service.geo.GetBestHotelsRequest;
import com.velronor.blink.core.thrift.service.geo.GetListRequest;

public class BHRequestFactory {

	/**
	 * Device and appVersion go through the InitRequest constructor, while otID and location are
	 * set afterwards; the call goes to the device client's init method.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static BHRequest createInitRequest(Device device, String appVersion, String otID, Location location) {
		InitRequest request = new InitRequest(device, appVersion);
		request.setOtID(otID);
		request.setLocation(location);
		return new BHRequest(BHThriftEngine.APIUtils.APIService.DEVICE, DeviceService.Client.class, request, "init", true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static BHRequest createGetListRequest(String lang) {
		// No constructor arguments are needed; only the language is set before calling getList on
		// the geo service.
		GetListRequest request = new GetListRequest();
		request.setLang(lang);
		return new BHRequest(BHThriftEngine.APIUtils.APIService.GEO, GeoService.Client.class, request, "getList", true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static BHRequest createGetBestHotelsRequest(long areaId, long fromDate, short numberOfNights, String lang) {
		// Only areaId goes through the constructor; the start date, number of nights and language
		// are set afterwards.
		GetBestHotelsRequest request = new GetBestHotelsRequest(areaId);
		request.setNumberOfNights(numberOfNights);
		request.setFromDate(fromDate);
		request.setLang(lang);
		return new BHRequest(BHThriftEngine.APIUtils.APIService.GEO, GeoService.Client.class, request, "getBestHotels", true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static BHRequest createGetBookingStatusRequest(String bookingHash) {
		// The booking hash is the only argument; the call goes to getBookingStatus on the booking
		// service.
		BookingStatusRequest request = new BookingStatusRequest(bookingHash);
		return new BHRequest(BHThriftEngine.APIUtils.APIService.BOOKING, BookingService.Client.class, request, "getBookingStatus", true);
	}
}
