/*
 * Envelope whose data field carries the promocodes response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHGetPromocodesResponseData extends BHResponse {
    private BHGetPromocodesResponse data;

    public BHGetPromocodesResponse getData() {
        return data;
    }

    public void setData(final BHGetPromocodesResponse data) {
        this.data = data;
    }
}
