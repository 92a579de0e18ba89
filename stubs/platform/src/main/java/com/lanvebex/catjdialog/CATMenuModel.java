// Stand-in for the portal platform's interface CATMenuModel: the items of a menu or toolbar.
package com.lanvebex.catjdialog;

import java.util.Enumeration;

public interface CATMenuModel {

    Enumeration getItems(String item, Object data);

    boolean isSubMenu(String item, Object data);

    boolean isCheckBox(String item, Object data);

    boolean isChecked(String item, Object data);

    String getItemLabel(String item, Object data);

    String getItemIcon(String item, Object data);
}
