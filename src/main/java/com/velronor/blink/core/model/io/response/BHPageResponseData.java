/*
 * Envelope whose data field carries the page response, with its own code and message.
 */
package com.velronor.blink.core.model.io.response;

public class BHPageResponseData extends BHResponse {
    private BHPageResponse data;

    public BHPageResponse getData() {
        return data;
    }

    public void setData(final BHPageResponse data) {
        this.data = data;
    }
}
