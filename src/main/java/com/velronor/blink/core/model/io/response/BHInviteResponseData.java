/*
 * Envelope whose data field carries the invite response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHInviteResponseData extends BHResponse {
    private BHInviteResponse data;

    public BHInviteResponse getData() {
        return data;
    }

    public void setData(final BHInviteResponse data) {
        this.data = data;
    }
}
