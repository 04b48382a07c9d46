package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHLogout;

/**
 * Gson fills the field from the "logout" key.
 */
public class BHLogoutResponse extends BHResponse {
    private BHLogout logout;

    public BHLogout getLogout() {
        return logout;
    }

    public void setLogout(final BHLogout logout) {
        this.logout = logout;
    }
}
