package com.velronor.blink.core.model;

/**
 * Payload of the "logout" key; no member is read yet.
 */
public class BHLogout {
}
