// Stand-in for the portal platform's class PPRCriteria: query criteria on one type, conditions
// joined by one operator.
package com.lanvebex.PPRNBbase.query;

import java.util.Vector;

/**
 * Holds a type name, a multi-operator and a growable list of conditions; every instance shares one
 * static XML application.
 */
public class PPRCriteria {

    private static final PPRCriteriaXmlApplication XML = new PPRCriteriaXmlApplication();

    private final int version;
    private String typeName;
    private String multiOperator;
    private final Vector<PPRCriteriaCondition> conditions = new Vector<>();

    public PPRCriteria(int version) {
        this.version = version;
    }

    public static PPRCriteriaXmlApplication getXmlApplication() {
        return XML;
    }

    public int getVersion() {
        return version;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setMultiOperator(String multiOperator) {
        this.multiOperator = multiOperator;
    }

    public String getMultiOperator() {
        return multiOperator;
    }

    public void addCondition(PPRCriteriaCondition condition) {
        conditions.addElement(condition);
    }

    public Vector<PPRCriteriaCondition> getConditions() {
        return conditions;
    }
}
