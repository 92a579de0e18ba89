// Stand-in for the portal platform's class Identifier: the id of an object of a web service.
package com.lanvebex.pprgenericws;

public class Identifier {

    private byte[] identifier;

    public void setIdentifier(byte[] identifier) {
        this.identifier = identifier;
    }

    public byte[] getIdentifier() {
        return identifier;
    }
}
