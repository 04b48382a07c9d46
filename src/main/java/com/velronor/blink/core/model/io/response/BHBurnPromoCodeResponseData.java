/*
 * Envelope whose data field carries the promo code burn response, and which has its own code,
 * message and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHBurnPromoCodeResponseData extends BHResponse {
    private BHBurnPromoCodeResponse data;

    public BHBurnPromoCodeResponse getData() {
        return data;
    }

    public void setData(final BHBurnPromoCodeResponse data) {
        this.data = data;
    }
}
