// Stand-in for the portal platform's class CATXMLNode: an XML element with its attributes, its
// text and its child elements.
package com.lanvebex.catjsystem;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CATXMLNode {

    private final String tag;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Vector<CATXMLNode> children = new Vector<>();
    private String content;

    public CATXMLNode(String tag) {
        this.tag = tag;
    }

    /** The document of the file, null when it cannot be read. */
    public static CATXMLNode createNode(File file) {
        return parse(new InputSource(file.toURI().toString()));
    }

    /** The document read from the reader, null when it cannot be read. */
    public static CATXMLNode createNode(Reader reader) {
        return parse(new InputSource(reader));
    }

    private static CATXMLNode parse(InputSource source) {
        try {
            return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement());
        } catch (Exception e) {
            CATTrace.getTrace("CATXMLNode").printStackTrace(e);
            return null;
        }
    }

    private static CATXMLNode convert(Element element) {
        CATXMLNode node = new CATXMLNode(element.getTagName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            node.setAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                node.addChild(convert((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text = (text == null ? new StringBuilder() : text).append(child.getNodeValue());
            }
        }
        node.content = text == null ? null : text.toString();
        return node;
    }

    public String getTag() {
        return tag;
    }

    public boolean tagIs(String name) {
        return tag.equals(name);
    }

    public String getAttr(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public String getAttributeValue(String name) {
        return attributes.get(name);
    }

    public void setAttr(String name, String value) {
        attributes.put(name, value);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addChild(CATXMLNode child) {
        children.addElement(child);
    }

    public Enumeration getChildren() {
        return children.elements();
    }

    public void streamNode(Writer out) throws IOException {
        out.write("<" + tag);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            out.write(" " + a.getKey() + "=\"" + escape(a.getValue()) + "\"");
        }
        if (content == null && children.isEmpty()) {
            out.write("/>");
            return;
        }
        out.write(">");
        if (content != null) {
            out.write(escape(content));
        }
        for (CATXMLNode child : children) {
            child.streamNode(out);
        }
        out.write("</" + tag + ">");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
