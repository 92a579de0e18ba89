// Stand-in for the portal platform's class PPRTreeNotification: a node of the portal's trees changed.
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjdialog.CATNotification;

public class PPRTreeNotification extends CATNotification {

    public PPRTreeNotification(PortalUID node, int operation) {
    }
}
