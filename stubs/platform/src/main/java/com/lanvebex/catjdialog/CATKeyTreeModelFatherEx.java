// Stand-in for the portal platform's interface CATKeyTreeModelFatherEx: the father of a node.
package com.lanvebex.catjdialog;

public interface CATKeyTreeModelFatherEx {

    String getFatherKey(String key);
}
