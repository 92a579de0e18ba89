// Stand-in for the portal platform's XML form of PPRCriteria (the object
// PPRCriteria.getXmlApplication() returns): writes criteria as XML and reads them back.
package com.lanvebex.PPRNBbase.query;

import com.lanvebex.catjsystem.CATXMLNode;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Enumeration;

public class PPRCriteriaXmlApplication {

    public String getXml(PPRCriteria criteria, boolean withHeader) {
        CATXMLNode root = new CATXMLNode("Criteria");
        root.setAttr("version", Integer.toString(criteria.getVersion()));
        if (criteria.getTypeName() != null) {
            root.setAttr("type", criteria.getTypeName());
        }
        if (criteria.getMultiOperator() != null) {
            root.setAttr("operator", criteria.getMultiOperator());
        }
        for (PPRCriteriaCondition c : criteria.getConditions()) {
            CATXMLNode node = new CATXMLNode("Condition");
            node.setAttr("attribute", c.getAttribute());
            node.setAttr("operator", c.getOperator());
            node.setAttr("value", c.getValue());
            root.addChild(node);
        }
        StringWriter out = new StringWriter();
        if (withHeader) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }
        try {
            root.streamNode(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toString();
    }

    /** The criteria of an XML form written by getXml; null when the text is not one. */
    public PPRCriteria getCriteria(String xml) {
        CATXMLNode root = xml == null ? null : CATXMLNode.createNode(new StringReader(xml));
        if (root == null || !root.tagIs("Criteria")) {
            return null;
        }
        PPRCriteria criteria = new PPRCriteria(Integer.parseInt(root.getAttr("version", "0")));
        criteria.setTypeName(root.getAttributeValue("type"));
        criteria.setMultiOperator(root.getAttributeValue("operator"));
        for (Enumeration e = root.getChildren(); e.hasMoreElements(); ) {
            CATXMLNode c = (CATXMLNode) e.nextElement();
            criteria.addCondition(new PPRCriteriaCondition(c.getAttributeValue("attribute"), c.getAttributeValue("operator"), c.getAttributeValue("value")));
        }
        return criteria;
    }
}
