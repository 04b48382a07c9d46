/*
 * Envelope that can hold a hotel in two places: nested inside data as a BHHotelDetailsResponse, or
 * directly under its own top-level hotel_detail key.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHHotel;

public class BHHotelDetailsResponseData extends BHResponse {
    private BHHotelDetailsResponse data;

    /**
     * Filled only when hotel_detail appears at the top level of the envelope.
     * getData().getHotel_detail() reads the nested one instead, and either may be null.
     */
    private BHHotel hotel_detail;

    public BHHotelDetailsResponse getData() {
        return data;
    }

    public void setData(final BHHotelDetailsResponse hotelWrapper) {
        this.data = hotelWrapper;
    }

    public BHHotel getHotel_detail() {
        return hotel_detail;
    }

    public void setHotel_detail(final BHHotel hotel_detail) {
        this.hotel_detail = hotel_detail;
    }
}
