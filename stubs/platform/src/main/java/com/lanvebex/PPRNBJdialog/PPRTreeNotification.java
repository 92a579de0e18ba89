// Stand-in for the portal platform's class PPRTreeNotification: a node of the portal's trees changed.
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjdialog.CATNotification;

public class PPRTreeNotification extends CATNotification {

    private final PortalUID node;
    private final int operation;

    public PPRTreeNotification(PortalUID node, int operation) {
        this.node = node;
        this.operation = operation;
    }
}
