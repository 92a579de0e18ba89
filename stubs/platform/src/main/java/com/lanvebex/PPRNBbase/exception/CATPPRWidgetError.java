// Stand-in for the portal platform's class CATPPRWidgetError: an error of a portal widget.
package com.lanvebex.PPRNBbase.exception;

import com.lanvebex.catjsystem.CATError;

public class CATPPRWidgetError extends CATError {
    public CATPPRWidgetError(String component, String message) {
        super(component, message);
    }
}
