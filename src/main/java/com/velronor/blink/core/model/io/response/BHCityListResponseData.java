/*
 * Envelope whose data field carries the city list response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHCityListResponseData extends BHResponse {
    private BHCityListResponse data;

    public BHCityListResponse getData() {
        return data;
    }

    public void setData(final BHCityListResponse data) {
        this.data = data;
    }
}
