// Stand-in for the portal platform's class PPRCriteriaCondition: "attribute operator value".
package com.lanvebex.PPRNBbase.query;

public class PPRCriteriaCondition {

    private final String attribute;
    private final String operator;
    private final String value;

    public PPRCriteriaCondition(String attribute, String operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }
}
