// Stand-in for the portal platform's class CATHookup: the notification source of a session.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

import java.util.Map;
import java.util.WeakHashMap;

public class CATHookup extends CATCallbackSource {

    private static final Map<CATSession, CATHookup> HOOKUPS = new WeakHashMap<>();

    public static synchronized CATHookup getHookup(CATSession session) {
        return HOOKUPS.computeIfAbsent(session, s -> new CATHookup());
    }
}
