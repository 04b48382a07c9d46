/*
 * Holds the version details returned by an update check, next to the inherited code, message and
 * error fields.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHVersion;

public class BHCheckUpdateResponse extends BHResponse {
    private BHVersion version;

    public BHVersion getVersion() {
        return version;
    }

    public void setVersion(final BHVersion blinkVersion) {
        this.version = blinkVersion;
    }
}
