// Stand-in for the portal platform's class PortalUID: the portal's id of an object, made of an
// adapter, an environment, an id and a type, plus named parameters (Nickname, Extension, ...).
// Its string form is "adapter|environment|id|type" then "?name=value&..." for the parameters, with
// '%', '|', '?', '&' and '=' escaped inside each part, so that an id may hold another PortalUID.
package com.lanvebex.PPRNBbase.uid;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalUID {

    private final String adapter;
    private final String environment;
    private final String id;
    private final String type;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    private PortalUID(String adapter, String environment, String id, String type) {
        this.adapter = adapter;
        this.environment = environment;
        this.id = id;
        this.type = type;
    }

    public static PortalUID getPortalUID(String adapter, String environment, String id, String type) {
        return new PortalUID(adapter, environment, id, type);
    }

    /** Reads a string form back; null when the text is null or is not a PortalUID. */
    public static PortalUID getPortalUID(String text) {
        if (text == null) {
            return null;
        }
        int query = text.indexOf('?');
        String[] parts = (query < 0 ? text : text.substring(0, query)).split("\\|", -1);
        if (parts.length != 4) {
            return null;
        }
        PortalUID uid = new PortalUID(unescape(parts[0]), unescape(parts[1]), unescape(parts[2]), unescape(parts[3]));
        if (query >= 0) {
            for (String pair : text.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    uid.parameters.put(unescape(pair.substring(0, eq)), unescape(pair.substring(eq + 1)));
                }
            }
        }
        return uid;
    }

    public String getAdapter() {
        return adapter;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The "Extension" parameter. */
    public String getExtension() {
        return parameters.get("Extension");
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    /** A copy of the parameters; empty when there are none. */
    public Hashtable extractParameters() {
        return new Hashtable<>(parameters);
    }

    public String toStringWithoutParameters() {
        return escape(adapter) + "|" + escape(environment) + "|" + escape(id) + "|" + escape(type);
    }

    public String toString() {
        StringBuilder text = new StringBuilder(toStringWithoutParameters());
        char separator = '?';
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            text.append(separator).append(escape(p.getKey())).append('=').append(escape(p.getValue()));
            separator = '&';
        }
        return text.toString();
    }

    public boolean equals(Object other) {
        return other instanceof PortalUID && toString().equals(other.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    private static String escape(String part) {
        if (part == null) {
            return "";
        }
        return part.replace("%", "%25").replace("|", "%7C").replace("?", "%3F").replace("&", "%26").replace("=", "%3D");
    }

    private static String unescape(String part) {
        if (part.isEmpty()) {
            return null;
        }
        return part.replace("%7C", "|").replace("%3F", "?").replace("%26", "&").replace("%3D", "=").replace("%25", "%");
    }
}
