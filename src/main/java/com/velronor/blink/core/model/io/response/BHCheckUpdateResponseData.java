/*
 * Envelope whose data field carries the update check response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHCheckUpdateResponseData extends BHResponse {
    private BHCheckUpdateResponse data;

    public BHCheckUpdateResponse getData() {
        return data;
    }

    public void setData(final BHCheckUpdateResponse checkUpdateData) {
        this.data = checkUpdateData;
    }
}
