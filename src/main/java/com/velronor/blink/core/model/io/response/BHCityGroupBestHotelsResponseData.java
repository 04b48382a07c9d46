/*
 * Envelope whose data field carries the best-hotels response for a city group, and which has its
 * own code, message and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHCityGroupBestHotelsResponseData extends BHResponse {
    private BHCityGroupBestHotelsResponse data;

    public BHCityGroupBestHotelsResponse getData() {
        return data;
    }

    public void setData(final BHCityGroupBestHotelsResponse data) {
        this.data = data;
    }
}
