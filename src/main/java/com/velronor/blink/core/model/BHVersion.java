package com.velronor.blink.core.model;

/**
 * Payload of the "version" key; no member is read yet.
 */
public class BHVersion {
}
