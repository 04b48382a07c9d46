/*
 * Envelope whose data field carries the room unlock response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHRoomUnlockResponseData extends BHResponse {
    private BHRoomUnlockResponse data;

    public BHRoomUnlockResponse getData() {
        return data;
    }

    public void setData(final BHRoomUnlockResponse data) {
        this.data = data;
    }
}
