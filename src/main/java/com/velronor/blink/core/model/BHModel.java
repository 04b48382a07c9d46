/*
 * Empty generic interface with one type parameter and no methods.
 */
package com.velronor.blink.core.model;

public interface BHModel<T> {

}
