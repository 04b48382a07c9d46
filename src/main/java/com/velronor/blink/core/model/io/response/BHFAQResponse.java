/*
 * Holds the list of FAQ entries sent by the server, read from the faq key under Gson's default
 * naming.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHFAQ;

import java.util.List;

public class BHFAQResponse extends BHResponse {
    private List<BHFAQ> faq;

    public List<BHFAQ> getFaq() {
        return faq;
    }

    public void setFaq(final List<BHFAQ> faq) {
        this.faq = faq;
    }
}
