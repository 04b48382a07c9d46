/*
 * Holds one reservation returned by the server, together with the code, message and error fields
 * inherited from BHResponse.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHReservation;

public class BHBookingResponse extends BHResponse {
    private BHReservation booking;

    public BHReservation getBooking() {
        return booking;
    }

    public void setBooking(final BHReservation reservation) {
        this.booking = reservation;
    }
}
