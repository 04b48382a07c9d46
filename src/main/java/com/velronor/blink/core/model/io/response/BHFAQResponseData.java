/*
 * Envelope whose data field carries the FAQ response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHFAQResponseData extends BHResponse {
    private BHFAQResponse data;

    public BHFAQResponse getData() {
        return data;
    }

    public void setData(final BHFAQResponse data) {
        this.data = data;
    }
}
