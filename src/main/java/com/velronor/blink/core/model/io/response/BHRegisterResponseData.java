/*
 * Envelope whose data field carries the register response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHRegisterResponseData extends BHResponse {
    private BHRegisterResponse data;

    public BHRegisterResponse getData() {
        return data;
    }

    public void setData(final BHRegisterResponse data) {
        this.data = data;
    }
}
