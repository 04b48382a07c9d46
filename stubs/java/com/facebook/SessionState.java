// Stand-in for the Facebook SDK 3 SessionState.
package com.facebook;

/**
 * Fewer states than the SDK's SessionState, which also has OPENING and others.
 */
public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
