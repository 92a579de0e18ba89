// Stand-in for the Workspace web service: the server behind IPPRGenericServices2 for the adapter
// "Workspace", doing its work over the project's PPRAccess of the current session.
package com.lanvebex.workspacews;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.exception.WkAccessException;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.IdentifierArrayHolder;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WorkspaceWebService implements IPPRGenericServices2 {

    /**
     * Stores the "Document" instances (uploaded content, DBLOB or the file FILEPATH) and the
     * "Bookmark" instances of the replica, answering their PortalUIDs.
     */
    public Status createObjects(SessionToken token, Replica objects, IdentifierArrayHolder created) {
        PPRAccess access = PPRAccessFactory.getAccess();
        List<Identifier> ids = new ArrayList<>();
        try {
            for (ClassDef def : objects.getClasses()) {
                for (Instance object : def.getInstances()) {
                    String owner = value(object, "DOWNER", token.getUserName());
                    String id = "Document".equals(def.getName()) ? createDocument(access, object, owner) : createBookmark(access, object, owner);
                    Identifier identifier = new Identifier();
                    identifier.setIdentifier(id.getBytes());
                    ids.add(identifier);
                }
            }
        } catch (Exception e) {
            return new Status("failed: " + e.getMessage());
        }
        created.setValue(ids.toArray(new Identifier[0]));
        return new Status("ok");
    }

    private static String value(Instance object, String attribute, String defaultValue) {
        Object value = object.getValue(attribute);
        return value == null || value.toString().isEmpty() ? defaultValue : value.toString();
    }

    /** Into the owner's folder of category FOLDERTYPE when given, else into workspace WID. */
    private static String createDocument(PPRAccess access, Instance object, String owner) throws IOException {
        String folderType = value(object, "FOLDERTYPE", null);
        String parent = folderType == null ? value(object, "WID", null) : access.getWIDFromTypeWorkspace(folderType, owner);
        if (parent == null) {
            throw new IOException("no folder " + folderType + " for " + owner);
        }
        byte[] content = (byte[]) object.getValue("DBLOB");
        if (content == null) {
            content = Files.readAllBytes(Paths.get(value(object, "FILEPATH", "")));
        }
        String mimetype = value(object, "DMIMETYPE", "");
        String id = PortalUID.getPortalUID("Workspace", "default", "Document#Document_ID#" + GUIDGenerator.generate(), mimetype.isEmpty() ? "Document" : mimetype).toString();
        if (access.CreateDocBase(id, value(object, "DNAME", ""), null, parent, owner, content, mimetype) == null) {
            throw new IOException("document " + value(object, "DNAME", "") + " not stored");
        }
        return id;
    }

    /** Into the owner's folder of category FOLDERTYPE, else into WID when it exists, else into the owner's home. */
    private static String createBookmark(PPRAccess access, Instance object, String owner) throws Exception {
        String folderType = value(object, "FOLDERTYPE", null);
        String parent = folderType == null ? null : access.getWIDFromTypeWorkspace(folderType, owner);
        if (parent == null && access.getAllFromWorkspace(value(object, "WID", null)) != null) {
            parent = value(object, "WID", null);
        }
        if (parent == null) {
            parent = access.CreateWorkspaceHomeIfNotExist(owner,
                    PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#" + GUIDGenerator.generate(), "Workspace").toString());
        }
        String id = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#" + GUIDGenerator.generate(), value(object, "DTYPE", null)).toString();
        if (access.CreateDoc(id, value(object, "DNAME", ""), value(object, "DPATH", null), parent, owner, value(object, "DCHECK", "NOCHECK-OUT"), value(object, "DMIMETYPE", null)) == null) {
            throw new IOException("bookmark " + value(object, "DNAME", "") + " not stored");
        }
        return id;
    }

    public Status deleteObjects(SessionToken token, Identifier[] objects) {
        try {
            for (Identifier object : objects) {
                PPRAccessFactory.getAccess().deleteDocWithDID(new String(object.getIdentifier()));
            }
        } catch (WkAccessException e) {
            return new Status("KO: " + e.getMessage());
        }
        return new Status("ok");
    }

    /**
     * Answers a "Document" replica with the DOCPath and the UID of the documents that the criteria
     * (the XML form of a PPRCriteria) find, from the first one on, count of them (all when negative).
     */
    public Status queryObjects(SessionToken token, SelectExpression query, int first, int count, ReplicaHolder found) {
        PPRCriteria criteria = PPRCriteria.getXmlApplication().getCriteria(query.getExpression());
        if (criteria == null) {
            return new Status("KO: not a query");
        }
        PPRAccess access = PPRAccessFactory.getAccess();
        ENOVContainer documents = access.getDocsFromWSIDWithCriteria(null, criteria);
        if (documents == null) {
            return new Status("KO: query failed");
        }
        Replica replica = new Replica("Document");
        ClassDef def = replica.createClassDef("Document");
        AttributeDef path = new AttributeDef("DOCPath", AttributeType.String);
        AttributeDef uid = new AttributeDef("UID", AttributeType.String);
        def.getAttributes().add(path);
        def.getAttributes().add(uid);
        int end = count < 0 ? documents.size() : Math.min(documents.size(), Math.max(first, 0) + count);
        for (int i = Math.max(first, 0); i < end; i++) {
            ENOVMap document = (ENOVMap) documents.elementAt(i);
            Instance row = def.createInstance();
            row.setValue(path, access.getArgs(document, "Document_Path"));
            row.setValue(uid, access.getArgs(document, "Document_ID"));
        }
        found.setValue(replica);
        return new Status("ok");
    }

    /** Answers a "Document" replica with the stored content as Document_BLOB. */
    public Status getDocumentStream(SessionToken token, Identifier document, ReplicaHolder content) {
        String stored = PPRAccessFactory.getAccess().getContentFromDocument(new String(document.getIdentifier()));
        if (stored == null) {
            return new Status("KO: no content for " + new String(document.getIdentifier()));
        }
        Replica replica = new Replica("Document");
        ClassDef def = replica.createClassDef("Document");
        AttributeDef blob = new AttributeDef("Document_BLOB", AttributeType.Binary);
        def.getAttributes().add(blob);
        def.createInstance().setValue(blob, CATUtilities.decodeBinary(stored));
        content.setValue(replica);
        return new Status("ok");
    }
}
