/*
 * Envelope whose data field carries the booking response, so the outer and inner layers each have
 * their own code, message and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHBookingResponseData extends BHResponse {
    private BHBookingResponse data;

    public BHBookingResponse getData() {
        return data;
    }

    public void setData(final BHBookingResponse bookingData) {
        this.data = bookingData;
    }
}
