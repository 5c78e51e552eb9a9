/*
 * Listener with one no-argument callback, onConfirmOk, for a confirmation step.
 */
package com.ixbevik.mms.controllers;

public interface PromptConfirmController {

	void onConfirmOk();
}
