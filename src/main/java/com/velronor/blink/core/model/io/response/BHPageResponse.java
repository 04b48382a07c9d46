/*
 * Keeps the page list directly in its own data field, so the envelope BHPageResponseData reaches
 * the pages through data.data.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHPage;

import java.util.List;

public class BHPageResponse extends BHResponse {
    private List<BHPage> data;

    public List<BHPage> getData() {
        return data;
    }

    public void setData(final List<BHPage> pageData) {
        this.data = pageData;
    }
}
