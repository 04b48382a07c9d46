package com.velronor.blink.core.model;

/**
 * Payload of the "last_reservation" key; no member is read yet.
 */
public class BHUserLastReservation {
}
