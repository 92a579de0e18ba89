// Stand-in for the portal host's registry of extensions: the classes that the loaded plug-ins
// declare for the host's extension points, read from every "PortalExtensions.properties" resource
// on the class path (key: extension point, value: class name). One instance per extension point.
package com.lanvebex.PPRNBregistry;

import com.lanvebex.catjsystem.CATTrace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PPRExtensions {

    private static final Map<String, Object> INSTANCES = new HashMap<>();

    /** The instance of the class declared for that extension point, null when none is declared. */
    public static synchronized Object get(String extensionPoint) {
        if (!INSTANCES.containsKey(extensionPoint)) {
            Object instance = null;
            try {
                Properties declarations = new Properties();
                Enumeration<URL> resources = PPRExtensions.class.getClassLoader().getResources("PortalExtensions.properties");
                while (resources.hasMoreElements()) {
                    try (InputStream in = resources.nextElement().openStream()) {
                        declarations.load(in);
                    }
                }
                String className = declarations.getProperty(extensionPoint);
                if (className != null) {
                    instance = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                }
            } catch (IOException | ReflectiveOperationException e) {
                CATTrace.getTrace("PPRExtensions").printStackTrace(e);
            }
            INSTANCES.put(extensionPoint, instance);
        }
        return INSTANCES.get(extensionPoint);
    }
}
