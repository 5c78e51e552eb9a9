package com.ixbevik.mms.controllers;

/**
 * Base controller
 */
public interface BaseController {
    // marker
}
