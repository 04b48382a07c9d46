/*
 * Envelope whose data field carries the device init response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHDeviceInitResponseData extends BHResponse {
    private BHDeviceInitResponse data;

    public BHDeviceInitResponse getData() {
        return data;
    }

    public void setData(final BHDeviceInitResponse data) {
        this.data = data;
    }
}
