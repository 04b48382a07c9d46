/*
 * Envelope whose data field carries the login response, with its own code and message.
 */
package com.velronor.blink.core.model.io.response;

public class BHLoginResponseData extends BHResponse {
    private BHLoginResponse data;

    public BHLoginResponse getData() {
        return data;
    }

    public void setData(final BHLoginResponse data) {
        this.data = data;
    }
}
