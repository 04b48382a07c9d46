/*
 * Envelope whose data field carries the bookings list response, and which has its own code,
 * message and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHGetBookingsResponseData extends BHResponse {
    private BHGetBookingsResponse data;

    public BHGetBookingsResponse getData() {
        return data;
    }

    public void setData(final BHGetBookingsResponse data) {
        this.data = data;
    }
}
