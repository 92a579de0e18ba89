// Stand-in for the portal platform's class CATServletManager: the URL of a servlet path, made of the
// session property "HTTP.Server" and the environment's CATServletRootURI.
package com.lanvebex.catjsystem;

public class CATServletManager {

    public static String getURI(CATSession session, String path) {
        return session.getProperty("HTTP.Server") + session.getEnv().getValue("CATServletRootURI", "/") + path;
    }
}
