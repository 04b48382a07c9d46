/*
 * Envelope whose data field carries the pre-booking details response, and which has its own code,
 * message and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHGetPreBookingDetailsResponseData extends BHResponse {
    private BHGetPreBookingDetailsResponse data;

    public BHGetPreBookingDetailsResponse getData() {
        return data;
    }

    public void setData(final BHGetPreBookingDetailsResponse data) {
        this.data = data;
    }
}
