/*
 * Listener that receives a single String, the requested text, through onRequested.
 */
package com.ixbevik.mms.controllers;

public interface RequestInputController {

	void onRequested(String requestText);
}
