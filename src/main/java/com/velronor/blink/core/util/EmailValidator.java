/*
 * Matches the whole address against one precompiled pattern, which requires a dot-separated domain
 * ending in at least two letters.
 */
package com.velronor.blink.core.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address.
 */
public class EmailValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean validate(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
