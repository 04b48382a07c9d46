/*
 * Base type for every response class here. Each instance carries a text message, an integer code
 * and an error object, and the envelope classes nest one response inside another, so both layers
 * expose these three fields.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.io.BHException;

public class BHResponse {
    /**
     * getMessage and getCode read these two fields. The fields have no SerializedName, so under
     * Gson's default naming their JSON keys follow the field names, m prefix included.
     */
    private String mResponseText;
    private int mResponseCode;
    /**
     * Taken from the error key. The field stays null when the server sends none.
     */
    @SerializedName("error")
    private BHException mError;


    public BHResponse() {
    }

    /**
     * Lets code build a response locally from a message and code, leaving the error null.
     */
    public BHResponse(final String responseText, final int responseCode) {
        this.mResponseText = responseText;
        this.mResponseCode = responseCode;
    }

    public int getCode() {
        return mResponseCode;
    }

    public void setCode(final int code) {
        this.mResponseCode = code;
    }

    public String getMessage() {
        return mResponseText;
    }

    public void setMessage(final String message) {
        this.mResponseText = message;
    }

    public BHException getError() {
        return mError;
    }

    public void setError(final BHException error) {
        this.mError = error;
    }
}
