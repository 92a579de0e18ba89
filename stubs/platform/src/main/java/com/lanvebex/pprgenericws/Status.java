// Stand-in for the portal platform's class Status: the result text of a web-service call.
package com.lanvebex.pprgenericws;

public class Status {

    private final String status;

    public Status(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
