/*
 * Contract for views that accept a controller to which they pass user actions.
 */
package com.ixbevik.mms.views;

import com.ixbevik.mms.controllers.BaseController;

public interface ViewController {
    void setController(BaseController controller);

}
