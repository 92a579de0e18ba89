// Stand-in for the portal platform's class StringHolder: an output parameter of web services.
package com.lanvebex.catjwsinfra.catjwsitype;

public class StringHolder {

    private String value;

    public String getValue() {
        return value;
    }
}
