// Stand-in for the portal platform's class CATMessageCatalog: message catalogs are the
// "<catalog>.CATNls" properties resources (UTF-8) found on the class path.
package com.lanvebex.catjsystem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CATMessageCatalog {

    private final Map<String, Properties> catalogs = new HashMap<>();

    /** The text of key in the catalog, null when either is missing. */
    public String get(String catalog, String key) {
        return getCatalog(catalog).getProperty(key);
    }

    public synchronized Properties getCatalog(String catalog) {
        Properties texts = catalogs.get(catalog);
        if (texts == null) {
            texts = new Properties();
            try {
                Enumeration<URL> resources = CATMessageCatalog.class.getClassLoader().getResources(catalog + ".CATNls");
                while (resources.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(resources.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        texts.load(in);
                    }
                }
            } catch (IOException e) {
                CATTrace.getTrace("CATMessageCatalog").printStackTrace(e);
            }
            catalogs.put(catalog, texts);
        }
        return texts;
    }
}
