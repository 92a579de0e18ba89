// Stand-in for the portal platform's interface PPRWidgetDialogIF: a portal widget; its controller
// name is the namespace of its actions.
package com.lanvebex.PPRNBregistry.dialog.interfaces;

public interface PPRWidgetDialogIF {

    String getCtrlName();
}
