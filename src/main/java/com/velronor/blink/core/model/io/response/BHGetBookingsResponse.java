/*
 * Holds a list of reservations returned by the server. The list is null rather than empty when the
 * key is missing.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHReservation;

import java.util.List;

public class BHGetBookingsResponse extends BHResponse {
    private List<BHReservation> bookings;

    public List<BHReservation> getBookings() {
        return bookings;
    }

    public void setBookings(final List<BHReservation> bookings) {
        this.bookings = bookings;
    }
}
