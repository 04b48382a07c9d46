/*
 * Holds one hotel. The field is named hotel_detail so that Gson's default naming matches the
 * hotel_detail key without an annotation.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHHotel;

public class BHHotelDetailsResponse extends BHResponse {
    private BHHotel hotel_detail;

    public BHHotel getHotel_detail() {
        return hotel_detail;
    }

    public void setHotel_detail(final BHHotel hotel) {
        this.hotel_detail = hotel;
    }
}
