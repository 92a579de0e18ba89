// Stand-in for the portal platform's licence server: it grants no licence.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsylm.CATLM;
import com.lanvebex.catjsystem.catjsylm.CATLMContext;

public class CATLicenseServer {

    public static CATLM getLM(CATSession session) {
        return new CATLM();
    }

    public static CATLMContext getContext(CATSession session) {
        return new CATLMContext();
    }
}
