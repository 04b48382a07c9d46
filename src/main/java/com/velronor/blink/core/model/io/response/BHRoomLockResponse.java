/*
 * Holds the result object of a room lock call, next to the inherited code, message and error
 * fields.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHRoomLockRes;

public class BHRoomLockResponse extends BHResponse {
    /**
     * Read from the roomlockres key under Gson's default naming. The accessors are named
     * getRoomLockRes and setRoomLockRes rather than following the field name.
     */
    private BHRoomLockRes roomlockres;

    public BHRoomLockRes getRoomLockRes(){
        return roomlockres;
    }
    public void setRoomLockRes(final BHRoomLockRes roomlockres){
        this.roomlockres = roomlockres;
    }
}
