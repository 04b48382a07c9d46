package com.velronor.blink.core.model;

/**
 * Payload of the room unlock reply; no member is read yet.
 */
public class BHRoomUnlockRes {
}
