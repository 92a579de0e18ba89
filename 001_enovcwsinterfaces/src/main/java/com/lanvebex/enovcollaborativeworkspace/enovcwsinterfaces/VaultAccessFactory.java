package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;

/**
 * Gives the vault access of the current session.
 */
public class VaultAccessFactory {
    public static VaultAccess getAccess() {
        return new VaultAccess(CATSession.getCurrentSession());
    }
}
