/*
 * Declares one method returning a map of string tracking parameters.
 */
package com.velronor.blink.core.model.io;

import java.util.Map;

public interface BHTrackable {
    Map<String, String> getTrackParams();
}
