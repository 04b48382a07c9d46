/*
 * Pairs a hotel, read from the hotel_detail key, with a list of promocodes. The server fills both
 * for the pre-booking step.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHHotel;
import com.velronor.blink.core.model.BHPromocode;

import java.util.List;

public class BHGetPreBookingDetailsResponse extends BHResponse {
    /**
     * Mapped from hotel_detail so that the Java field can be named hotel. BHHotelDetailsResponse
     * reads the same key through a field that is literally named hotel_detail.
     */
    @SerializedName("hotel_detail")
    private BHHotel hotel;
    private List<BHPromocode> promocodes;

    public BHHotel getHotel() {
        return hotel;
    }

    public void setHotel(final BHHotel hotel) {
        this.hotel = hotel;
    }

    public List<BHPromocode> getPromocodes() {
        return promocodes;
    }

    public void setPromocodes(final List<BHPromocode> promocodes) {
        this.promocodes = promocodes;
    }
}
