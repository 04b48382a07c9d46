// Stand-in for the payment SDK's ParsingException.
package com.elnerio.android.lib.util;

public class ParsingException extends Exception {

    public ParsingException(String message) {
        super(message);
    }
}
