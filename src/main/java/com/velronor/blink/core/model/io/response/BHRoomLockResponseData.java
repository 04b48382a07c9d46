/*
 * Envelope whose data field carries the room lock response, and which has its own code, message
 * and error.
 */
package com.velronor.blink.core.model.io.response;

public class BHRoomLockResponseData extends BHResponse {
    private BHRoomLockResponse data;

    public BHRoomLockResponse getData() {
        return data;
    }

    public void setData(final BHRoomLockResponse data) {
        this.data = data;
    }
}
