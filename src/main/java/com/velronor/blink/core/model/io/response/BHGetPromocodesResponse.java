/*
 * Holds a list of promocodes returned by the server. The list is null rather than empty when the
 * key is missing.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHPromocode;

import java.util.List;

public class BHGetPromocodesResponse extends BHResponse {
    private List<BHPromocode> promocodes;

    public List<BHPromocode> getPromocodes() {
        return promocodes;
    }

    public void setPromocodes(final List<BHPromocode> promocodes) {
        this.promocodes = promocodes;
    }
}
