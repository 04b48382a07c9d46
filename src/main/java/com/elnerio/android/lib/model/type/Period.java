/*
 * Names time units, declared in ascending length from second to year.
 */
package com.elnerio.android.lib.model.type;

public enum Period {
    second,
    minute,
    hour,
    day,
    week,
    month,
    year
}
