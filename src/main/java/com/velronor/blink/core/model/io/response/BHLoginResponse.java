/*
 * Holds the user and that user's last reservation as returned by a login call. Both are nested
 * objects that Gson builds from the JSON.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHUser;
import com.velronor.blink.core.model.BHUserLastReservation;

public class BHLoginResponse extends BHResponse {
    private BHUser user;
    /**
     * Mapped from last_reservation, the same key and type used by BHDeviceInitResponse. The field
     * is null when the key is absent.
     */
    @SerializedName("last_reservation")
    private BHUserLastReservation lastReservation;

    public BHUserLastReservation getLastReservation() {
        return lastReservation;
    }

    public void setLastReservation(BHUserLastReservation lastReservation) {
        this.lastReservation = lastReservation;
    }

    public BHUser getUser() {
        return user;
    }

    public void setUser(final BHUser user) {
        this.user = user;
    }
}
