// Stand-in for the portal platform's class CATSecurityToken: a named right, one instance per name.
package com.lanvebex.catjsystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CATSecurityToken {

    private static final Map<String, CATSecurityToken> TOKENS = new ConcurrentHashMap<>();

    private final String name;

    private CATSecurityToken(String name) {
        this.name = name;
    }

    public static CATSecurityToken get(String name) {
        return TOKENS.computeIfAbsent(name, CATSecurityToken::new);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
