// Stand-in for the portal platform's class SelectExpression: a query in the XML form of PPRCriteria.
package com.lanvebex.pprgenericws;

public class SelectExpression {

    private final String expression;

    public SelectExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
