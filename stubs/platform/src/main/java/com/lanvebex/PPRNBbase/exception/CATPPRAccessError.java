// Stand-in for the portal platform's class CATPPRAccessError: a persistency call failed; the message
// is the catalog key.
package com.lanvebex.PPRNBbase.exception;

import com.lanvebex.catjsystem.CATError;

public class CATPPRAccessError extends CATError {
    public CATPPRAccessError(Throwable cause, String catalog, String key) {
        super(catalog, key);
        initCause(cause);
    }
}
