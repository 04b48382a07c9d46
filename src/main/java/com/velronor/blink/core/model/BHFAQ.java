package com.velronor.blink.core.model;

/**
 * FAQ entry of the "faq" list; no member is read yet.
 */
public class BHFAQ {
}
