/*
 * Holds the result object of a room unlock call, next to the inherited code, message and error.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHRoomUnlockRes;

public class BHRoomUnlockResponse extends BHResponse {
    /**
     * The field is named roomlockres like the one in the lock response, so both read the
     * roomlockres key under Gson's default naming.
     */
    private BHRoomUnlockRes roomlockres;

    public BHRoomUnlockRes getRoomUnlockRes(){
        return roomlockres;
    }
    public void setRoomUnlockRes(final BHRoomUnlockRes roomlockres){
        this.roomlockres = roomlockres;
    }
}
