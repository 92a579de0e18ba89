// Stand-in for the portal platform's class UIDTranslateUtils01: the XML description of a document
// for the viewer, <Document nickname id type> holding its content (Stream, base 64), its address
// (Url), its file path (Path), a viewer utility call (DMU) or an Error.
package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

public class UIDTranslateUtils01 {

    private final CATXMLNode document = new CATXMLNode("Document");

    public UIDTranslateUtils01(String nickname, String docID, String type) {
        this(nickname, docID);
        if (type != null) {
            document.setAttr("type", type);
        }
    }

    public UIDTranslateUtils01(String nickname, String docID) {
        if (nickname != null) {
            document.setAttr("nickname", nickname);
        }
        document.setAttr("id", docID);
    }

    private CATXMLNode add(String tag, String content) {
        CATXMLNode node = new CATXMLNode(tag);
        node.setContent(content);
        document.addChild(node);
        return node;
    }

    public void initWithDefTypeStream(byte[] content) {
        add("Stream", CATBase64Utils.encode(content));
    }

    public void initWithDefTypeUrl(String url) {
        add("Url", url);
    }

    public void initWithDefTypePath(String status, String path) {
        add("Path", path).setAttr("status", status);
    }

    public void initWithDefTypeDMU(String status, String kind, Hashtable parameters) {
        CATXMLNode dmu = add("DMU", null);
        dmu.setAttr("status", status);
        dmu.setAttr("kind", kind);
        for (Object p : parameters.entrySet()) {
            CATXMLNode parameter = new CATXMLNode("Param");
            parameter.setAttr("name", String.valueOf(((Map.Entry) p).getKey()));
            parameter.setContent(String.valueOf(((Map.Entry) p).getValue()));
            dmu.addChild(parameter);
        }
    }

    public void errorMessage(String code, String text) {
        add("Error", text).setAttr("code", code);
    }

    public String getXMLStream() {
        StringWriter out = new StringWriter();
        try {
            document.streamNode(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
