// Stand-in for the portal platform's class CATOptionPanel: a panel of the Administrator's settings.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATOptionPanel extends CATDialog {

    public CATOptionPanel(CATDialog parent, String name) {
        super(parent, name);
    }

    /** The Administrator's settings, read and written under CATUserSettingPath "Administrator". */
    public CATSetting getSetting() throws Exception {
        CATEnvironment env = new CATEnvironment(getSession().getEnv().getName());
        env.setValue("CATUserSettingPath", "Administrator");
        return new CATSetting(env, true);
    }
}
