/*
 * Holds a plain URL and a retina URL for one picture; BHHotel's picture getters read only
 * url_retina and never call getUrl.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;

public class BHPicture implements Serializable {
    private static final long serialVersionUID = -6871749287303729694L;
    private String url;
    private String url_retina;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_retina() {
        return url_retina;
    }

    public void setUrl_retina(String url_retina) {
        this.url_retina = url_retina;
    }
}
