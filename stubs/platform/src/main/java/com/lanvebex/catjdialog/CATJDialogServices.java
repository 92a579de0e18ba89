// Stand-in for the portal platform's class CATJDialogServices.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATLicenseServer;
import com.lanvebex.catjsystem.CATSession;

public class CATJDialogServices {

    /** Throws a CATError for the first product the licence server does not grant. */
    public static void checkLicenses(CATDialog dialog, String[] products, int[] modes) {
        CATSession session = dialog.getSession();
        for (String product : products) {
            if (!CATLicenseServer.getLM(session).isProductAuthorized(CATLicenseServer.getContext(session), product)) {
                throw new CATError("CATJDialogServices", "No licence for " + product);
            }
        }
    }
}
