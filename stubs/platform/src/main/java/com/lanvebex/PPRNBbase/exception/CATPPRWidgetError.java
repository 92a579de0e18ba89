// Stand-in for the portal platform's class CATPPRWidgetError: an error of a portal widget, whose
// text is the message's text in the component's message catalog (the message when it has none).
package com.lanvebex.PPRNBbase.exception;

import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATMessageCatalog;

public class CATPPRWidgetError extends CATError {
    public CATPPRWidgetError(String component, String message) {
        super(component, new CATMessageCatalog().getCatalog(component).getProperty(message, message));
    }
}
