/*
 * Holds the user object returned by a register call, next to the inherited code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHUser;

public class BHRegisterResponse extends BHResponse {
    private BHUser user;

    public BHUser getUser() {
        return user;
    }

    public void setUser(final BHUser user) {
        this.user = user;
    }
}
