package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHLogout;

/**
 * Gson fills the field from the "logout" key, even though the accessors are named getUser and
 * setUser.
 */
public class BHLogoutResponse extends BHResponse {
    private BHLogout logout;

    public BHLogout getUser() {
        return logout;
    }

    public void setUser(final BHLogout logout) {
        this.logout = logout;
    }
}
