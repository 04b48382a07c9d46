/*
 * Envelope whose data field carries the logout response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHLogoutResponseData extends BHResponse {
    private BHLogoutResponse data;

    public BHLogoutResponse getData() {
        return data;
    }

    public void setData(final BHLogoutResponse data) {
        this.data = data;
    }
}
