// Stand-in for the portal platform's class IdentifierArrayHolder: an output parameter of web
// services.
package com.lanvebex.pprgenericws;

public class IdentifierArrayHolder {

    private Identifier[] value;

    public Identifier[] getValue() {
        return value;
    }

    public void setValue(Identifier[] value) {
        this.value = value;
    }
}
