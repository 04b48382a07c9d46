package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHPromocode;

import java.util.List;

/**
 * The user's promocodes after one was redeemed.
 */
public class BHBurnPromoCodeResponse extends BHResponse {
    /**
     * Null when the reply has no promocodes key.
     */
    private List<BHPromocode> promocodes;

    public List<BHPromocode> getPromocodes() {
        return promocodes;
    }
}
