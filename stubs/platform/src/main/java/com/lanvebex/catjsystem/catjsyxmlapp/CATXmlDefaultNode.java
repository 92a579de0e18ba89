// Stand-in for the portal platform's class CATXmlDefaultNode: the node class of parsed documents.
package com.lanvebex.catjsystem.catjsyxmlapp;

import com.lanvebex.catjsystem.CATXMLNode;

public class CATXmlDefaultNode extends CATXMLNode {
    public CATXmlDefaultNode(String tag) {
        super(tag);
    }
}
