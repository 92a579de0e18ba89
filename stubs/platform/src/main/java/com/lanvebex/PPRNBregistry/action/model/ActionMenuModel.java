// Stand-in for the portal platform's class ActionMenuModel: the contextual menu of an object, made
// of the actions that the action adapter declared for the widget's namespace (its controller name)
// offers on it. Choosing one asks the declared action controller for what to do, and does it.
package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterContextIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class ActionMenuModel implements CATMenuModel {

    protected CATSession _session;
    private final String namespace;
    private PortalUID[] selection;
    private List<ActionRep> actions = new ArrayList<>();

    public ActionMenuModel(CATDialog dialog, PPRWidgetDialogIF widget) {
        namespace = widget.getCtrlName();
    }

    public void setObjectUID(CATSession session, PortalUID uid) {
        _session = session;
        selection = new PortalUID[] {uid};
        ActionAdapterContextIF adapter = (ActionAdapterContextIF) PPRExtensions.get("ActionAdapter." + namespace);
        actions = adapter == null ? Collections.emptyList() : adapter.getActionsOn(() -> session, selection).getActions();
    }

    private ActionRep action(String id) {
        for (ActionRep action : actions) {
            if (action.getId().equals(id)) {
                return action;
            }
        }
        return null;
    }

    public Enumeration getItems(String item, Object data) {
        Vector<String> ids = new Vector<>();
        for (ActionRep action : actions) {
            if (action.isEnabled()) {
                ids.add(action.getId());
            }
        }
        return ids.elements();
    }

    public boolean isSubMenu(String item, Object data) {
        return false;
    }

    public boolean isCheckBox(String item, Object data) {
        return false;
    }

    public boolean isChecked(String item, Object data) {
        return false;
    }

    public String getItemLabel(String item, Object data) {
        return action(item) == null ? item : action(item).getLabel();
    }

    public String getItemIcon(String item, Object data) {
        return action(item) == null ? null : action(item).getIcon();
    }

    /** The user chose the command of the menu. */
    public void OnMenuCommand(CATDialog source, CATNotification notification, Object data) {
        activateAction(source, 0, actions.indexOf(action(((CATMenuNotification) notification).getCommand())), selection);
    }

    /**
     * The widget's own actions run on the objects the menu was made for; the elements given (what
     * bookmarks point to) are for the actions of the elements' own adapters, which this host has none of.
     */
    protected void activateAction(CATDialog dialog, int category, int actionIndex, PortalUID[] elements) {
        ActionCtrlIF[] controls = getActionController(dialog, namespace, actions.get(actionIndex), selection);
        for (int i = 0; controls != null && i < controls.length; i++) {
            if (controls[i] != null) {
                controls[i].perform(dialog.getSession());
            }
        }
    }

    protected ActionCtrlIF[] getActionController(CATDialog dialog, String actionName, ActionRepIF action, PortalUID[] selection) {
        ActionControllerSessionIF controller = (ActionControllerSessionIF) PPRExtensions.get("ActionController." + actionName);
        return controller == null ? null : new ActionCtrlIF[] {controller.getActionController(dialog.getSession(), actionName, action.getId(), selection)};
    }
}
