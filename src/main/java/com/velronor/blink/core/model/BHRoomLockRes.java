package com.velronor.blink.core.model;

/**
 * Payload of the room lock reply; no member is read yet.
 */
public class BHRoomLockRes {
}
