/*
 * Listener with two no-argument callbacks, one for each answer to a yes/no choice.
 */
package com.ixbevik.mms.controllers;

public interface YesNoConfirmController {

	void onConfirmYes();
	void onConfirmNo();
}
