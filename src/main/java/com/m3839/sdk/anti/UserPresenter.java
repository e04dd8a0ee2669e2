/*
 * Marker interface with no methods; UserCheckPresenter implements it.
 */
package com.m3839.sdk.anti;

public interface UserPresenter {
}
