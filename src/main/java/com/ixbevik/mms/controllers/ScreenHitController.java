/*
 * Listener with a single no-argument callback, onSendScreenHit, that returns nothing.
 */
package com.ixbevik.mms.controllers;

public interface ScreenHitController {

    void onSendScreenHit();
}
