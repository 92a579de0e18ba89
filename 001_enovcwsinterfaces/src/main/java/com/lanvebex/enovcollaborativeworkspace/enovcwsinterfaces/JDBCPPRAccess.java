/*
 * Stores collaborative workspaces and their documents in JDBC tables and serves the
 * workspace-access calls from them. Each instance opens one connection on first use and reuses it
 * for every statement. The prepare, query, queryString and update helpers run all SQL with bound
 * parameters; on failure they trace it and return null or 0, so callers see a failure the same way
 * as "no row". createTableandViews must run before anything else can find a table. Workspaces link
 * to their children through WORKSPACE_HIERARCHY, and deletions walk those links recursively.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.exception.WkAccessException;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVCondition;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * PPRAccess over a JDBC database. Workspaces, their father/child hierarchy and their documents
 * are rows; each row comes back as an ENOVMap whose keys are "RichAtt:" + column name. SQL
 * failures are traced and answered as "nothing found".
 */
public class JDBCPPRAccess implements PPRAccess {

    /**
     * Shared by all instances; each SQLException or IOException caught in this class is printed
     * here instead of being thrown.
     */
    private static CATTrace _trace = CATTrace.getTrace("PPRAccess");

    /** Classification root of the "root" category: the users' homes. */
    private static final String HOME_ROOT = "0";

    /**
     * Order matters: query names the i-th result column after the i-th entry, and both workspace
     * INSERTs bind their six values in this order.
     */
    private static final String[] WORKSPACE_COLUMNS = {"Workspace_ID", "Workspace_Name", "Workspace_OwnerID", "Workspace_ACL", "Workspace_ROOT", "Workspace_CreateDate"};
    /**
     * Rows of the WORKSPACE_CHILDREN view; the join makes Workspace_Child_ID equal to the child's
     * own Workspace_ID.
     */
    private static final String[] CHILD_COLUMNS = {"Workspace_Child_ID", "Workspace_ID", "Workspace_Name", "Workspace_OwnerID", "Workspace_ACL", "Workspace_ROOT", "Workspace_CreateDate"};
    /**
     * Document_Content is left out so listings never load the stored bytes. This list also limits
     * which column names may be pasted into ORDER BY and criteria SQL.
     */
    private static final String[] DOCUMENT_COLUMNS = {"Document_ID", "Document_Name", "Document_Path", "Document_Check", "Document_Mimetype", "Document_Creator", "Document_Size", "Workspace_ID"};

    /**
     * IF NOT EXISTS lets the schema run again without error. The view comes last because it reads
     * both tables. DOCUMENT_META has no key, so a keyword can repeat for a document; the keyword
     * counts use COUNT(DISTINCT) so a repeat counts once.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS WORKSPACE (Workspace_ID VARCHAR(2048) PRIMARY KEY, Workspace_Name VARCHAR(1024),"
            + " Workspace_OwnerID VARCHAR(256), Workspace_ACL CLOB, Workspace_ROOT VARCHAR(32), Workspace_CreateDate VARCHAR(32))",
        "CREATE TABLE IF NOT EXISTS WORKSPACE_HIERARCHY (Workspace_ID VARCHAR(2048), Workspace_Child_ID VARCHAR(2048),"
            + " PRIMARY KEY (Workspace_ID, Workspace_Child_ID))",
        "CREATE TABLE IF NOT EXISTS DOCUMENT (Document_ID VARCHAR(2048) PRIMARY KEY, Document_Name VARCHAR(1024),"
            + " Document_Path VARCHAR(8192), Document_Check VARCHAR(64), Document_Mimetype VARCHAR(256), Document_Creator VARCHAR(256),"
            + " Document_Size BIGINT, Document_Content BLOB, Workspace_ID VARCHAR(2048))",
        "CREATE TABLE IF NOT EXISTS DOCUMENT_META (Document_ID VARCHAR(2048), Document_Meta VARCHAR(1024))",
        "CREATE VIEW IF NOT EXISTS WORKSPACE_CHILDREN AS SELECT h.Workspace_ID AS Workspace_Father_ID, h.Workspace_Child_ID,"
            + " w.Workspace_ID, w.Workspace_Name, w.Workspace_OwnerID, w.Workspace_ACL, w.Workspace_ROOT, w.Workspace_CreateDate"
            + " FROM WORKSPACE_HIERARCHY h JOIN WORKSPACE w ON w.Workspace_ID = h.Workspace_Child_ID"
    };

    /**
     * JDBC URL handed to DriverManager each time a connection is opened.
     */
    private final String url;
    /**
     * Used to create default folders and to look up category roots.
     */
    private final CATSession session;
    /**
     * Opened lazily and reopened once closed; all statements of this instance share it.
     */
    private Connection connection;

    public JDBCPPRAccess(String url, CATSession session) {
        this.url = url;
        this.session = session;
    }

    /**
     * Synchronized so that two threads cannot both find it null and each open a connection.
     */
    private synchronized Connection connection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url);
        }
        return connection;
    }

    /**
     * JDBC parameters are 1-based, so params[0] binds to placeholder 1; setObject leaves the SQL
     * type to the driver, e.g. a long becomes a BIGINT value.
     */
    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    /** The rows of the query, the columns named "RichAtt:" + column; null when it fails. */
    private ENOVContainer query(String[] columns, String sql, Object... params) {
        // try-with-resources closes the statement and its rows but not the shared connection.
        try (PreparedStatement statement = prepare(sql, params); ResultSet rows = statement.executeQuery()) {
            ENOVContainer result = new ENOVContainer();
            while (rows.next()) {
                ENOVMap row = new ENOVMap();
                for (int i = 0; i < columns.length; i++) {
                    // Every column is read with getString, so Document_Size comes back as text,
                    // e.g. "0".
                    row.put("RichAtt:" + columns[i], rows.getString(i + 1));
                }
                result.addElement(row);
            }
            return result;
        } catch (SQLException e) {
            _trace.printStackTrace(e);
            // Null, unlike an empty container, marks a failed query; most callers still treat both
            // as "nothing".
            return null;
        }
    }

    /** The first column of the first row, null when there is none or the query fails. */
    private String queryString(String sql, Object... params) {
        // The single key name "value" stands for whatever column the SQL selects first.
        ENOVContainer rows = query(new String[] {"value"}, sql, params);
        // Only the first row is kept, so a query that needs a particular row must order it.
        return rows == null || rows.isEmpty() ? null : (String) ((ENOVMap) rows.elementAt(0)).get("RichAtt:value");
    }

    /**
     * Returns the affected row count, and 0 on failure; callers comparing with 1 cannot tell a
     * failure from "nothing changed".
     */
    private int update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            _trace.printStackTrace(e);
            return 0;
        }
    }

    private static String select(String[] columns) {
        return "SELECT " + String.join(", ", columns);
    }

    private static String now() {
        // Text in this pattern sorts the same way as the dates, so ORDER BY Workspace_CreateDate
        // puts the oldest first.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The text form of an ACL stored in Workspace_ACL; ENOVBLOBUtil reads it back. */
    private static String encode(CATACL acl) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A null ACL is stored as an empty CATACL, so every row holds an ACL that can be read
        // back. If streaming fails, the bytes written so far are still encoded.
        try {
            (acl == null ? new CATACL() : acl).stream(bytes);
        } catch (IOException e) {
            _trace.printStackTrace(e);
        }
        return CATUtilities.encodeBinary(bytes.toByteArray());
    }

    public boolean testConnection() {
        try {
            // Waits at most 5 seconds for the driver to confirm the connection.
            return connection().isValid(5);
        } catch (SQLException e) {
            _trace.printStackTrace(e);
            return false;
        }
    }

    public void createTableandViews() throws SQLException {
        // Runs in SCHEMA order. The first failing statement is thrown to the caller, and the
        // statements before it stay applied.
        try (Statement statement = connection().createStatement()) {
            for (String ddl : SCHEMA) {
                statement.execute(ddl);
            }
        }
    }

    public void CreateContentAdmin() throws Exception {
        new FolderCreationUtils().createAdminContent(session);
    }

    /**
     * Makes the Administrator folder wid named fname, of classification root iwid, under the
     * Administrator's home.
     */
    public String CreateAdminFolder(String fname, String UserRef, String wid, String iwid) {
        String home;
        try {
            // A fresh id is generated on each call, but it is used only when the Administrator has
            // no home yet.
            home = CreateWorkspaceHomeIfNotExist("Administrator", newHomeId());
        } catch (Exception e) {
            _trace.printStackTrace(e);
            return null;
        }
        // The six-argument overload: wid becomes the new folder's id and iwid its classification
        // root, under an empty ACL.
        return CreateWSChildWithWID(fname, "Administrator", new CATACL(), home, wid, iwid);
    }

    public String CreateWS(String fname, String UserRef, CATACL tmpcatacl, String wsRep, String iwid) {
        throw new UnsupportedOperationException();
    }

    public void AddWSInWSHomeIfNotExist(String home, String child) {
        // Checks before inserting. A duplicate pair would also be refused by the hierarchy's
        // primary key, and update would then trace it and return 0.
        if (!IsWSExistInWSHome(home, child)) {
            update("INSERT INTO WORKSPACE_HIERARCHY (Workspace_ID, Workspace_Child_ID) VALUES (?, ?)", home, child);
        }
    }

    public boolean IsWSExistInWSHome(String home, String child) {
        // The pair exists when the lookup finds any row.
        return queryString("SELECT Workspace_Child_ID FROM WORKSPACE_HIERARCHY WHERE Workspace_ID = ? AND Workspace_Child_ID = ?", home, child) != null;
    }

    public void DeleteWSHierarchy1entry(String father, String child) {
        update("DELETE FROM WORKSPACE_HIERARCHY WHERE Workspace_ID = ? AND Workspace_Child_ID = ?", father, child);
    }

    /**
     * The home of Login; when it has none and newHomeId is given, a home made with id newHomeId,
     * which a user other than Administrator gets with the default user folders.
     */
    public String CreateWorkspaceHomeIfNotExist(String Login, String newHomeId) throws Exception {
        // A home is the workspace Login owns with root "0". If there are several, the query has no
        // ORDER BY, so which one comes back is not fixed.
        String home = queryString("SELECT Workspace_ID FROM WORKSPACE WHERE Workspace_OwnerID = ? AND Workspace_ROOT = ?", Login, HOME_ROOT);
        // A null or empty newHomeId makes this a pure lookup that can return null.
        if (home != null || newHomeId == null || newHomeId.isEmpty()) {
            return home;
        }
        // New home: name Login + " Home", an empty encoded ACL, root "0" and the current time.
        // When the insert fails, the exception stops the method before any folder is created.
        if (update("INSERT INTO WORKSPACE (" + String.join(", ", WORKSPACE_COLUMNS) + ") VALUES (?, ?, ?, ?, ?, ?)",
                newHomeId, Login + " Home", Login, encode(null), HOME_ROOT, now()) != 1) {
            throw new SQLException("cannot create the home of " + Login);
        }
        // Runs only after the home row exists, because the folders are placed under newHomeId.
        new FolderCreationUtils(Login).createUserContent(session, newHomeId);
        return newHomeId;
    }

    private static String newHomeId() {
        // The new GUID in each id keeps two homes from sharing a key.
        return PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#" + GUIDGenerator.generate(), "Workspace").toString();
    }

    public ENOVContainer getWS_ChildFromWS_Father(String wsid) {
        throw new UnsupportedOperationException();
    }

    /** The child workspaces: their rows with Workspace_Child_ID, by name. */
    public ENOVContainer getAllWSChild(String wsID) {
        // LOWER makes the name order case-insensitive, so "alpha" comes before "Beta".
        return query(CHILD_COLUMNS, select(CHILD_COLUMNS) + " FROM WORKSPACE_CHILDREN WHERE Workspace_Father_ID = ? ORDER BY LOWER(Workspace_Name)", wsID);
    }

    /** A father of the child, one owned by the user first. */
    public String getWS_FatherFromWS_Child(String child, String user) {
        // The CASE puts fathers owned by user first. Example: child C under A (owner bob) and B
        // (owner alice), with user alice, gives B. Ties have no fixed order.
        return queryString("SELECT h.Workspace_ID FROM WORKSPACE_HIERARCHY h JOIN WORKSPACE f ON f.Workspace_ID = h.Workspace_ID"
                + " WHERE h.Workspace_Child_ID = ? ORDER BY CASE WHEN f.Workspace_OwnerID = ? THEN 0 ELSE 1 END", child, user);
    }

    /** The workspaces of that classification root. */
    public ENOVContainer getAllWorkspaceRoot(String root) {
        // Example: root "0" lists every user's home.
        return query(WORKSPACE_COLUMNS, select(WORKSPACE_COLUMNS) + " FROM WORKSPACE WHERE Workspace_ROOT = ? ORDER BY LOWER(Workspace_Name)", root);
    }

    /** The workspace's row, null when there is no such workspace. */
    public ENOVMap getAllFromWorkspace(String wid) {
        ENOVContainer rows = query(WORKSPACE_COLUMNS, select(WORKSPACE_COLUMNS) + " FROM WORKSPACE WHERE Workspace_ID = ?", wid);
        // A failed query and a missing workspace both give null.
        return rows == null || rows.isEmpty() ? null : (ENOVMap) rows.elementAt(0);
    }

    /**
     * The owner's workspace of that category or classification root (a decimal number); null
     * when there is none.
     */
    public String getWIDFromTypeWorkspace(String type, String UserRef) {
        // A null type gives null at once, without any query.
        if (type == null) {
            return null;
        }
        String root = type;
        // A value made only of digits, with an optional leading minus, is already a root: "3"
        // queries root "3" directly. Any other text is looked up as a category, and a negative
        // answer means there is no such category.
        if (!type.matches("-?\\d+")) {
            int r = FolderClassificationUtils.getInstance(session).getRootForCategory(type);
            if (r < 0) {
                return null;
            }
            root = Integer.toString(r);
        }
        // When the owner has several workspaces of that root, the oldest by Workspace_CreateDate
        // wins.
        return queryString("SELECT Workspace_ID FROM WORKSPACE WHERE Workspace_OwnerID = ? AND Workspace_ROOT = ? ORDER BY Workspace_CreateDate",
                UserRef, root);
    }

    public String getWNameFromWID(String wid) {
        throw new UnsupportedOperationException();
    }

    public ENOVContainer getDocsFromWSID(String wid) {
        return getDocsFromWSID(wid, "Document_Name");
    }

    /** The workspace's documents, ordered by the column orderBy when it is one, else by name. */
    public ENOVContainer getDocsFromWSID(String wid, String orderBy) {
        // Only a name found in DOCUMENT_COLUMNS reaches the SQL text. Null or any other value
        // falls back to Document_Name.
        String order = Arrays.asList(DOCUMENT_COLUMNS).contains(orderBy) ? orderBy : "Document_Name";
        return query(DOCUMENT_COLUMNS, select(DOCUMENT_COLUMNS) + " FROM DOCUMENT WHERE Workspace_ID = ? ORDER BY LOWER(" + order + ")", wid);
    }

    /**
     * The documents (of workspace wsid, of every workspace when it is null) that meet the
     * criteria: "=" conditions on document columns, and keywords ("Document_Meta") matched by the
     * "SearchType" condition: 0 at least one of them, 1 all of them, 2 exactly them.
     */
    public ENOVContainer getDocsFromWSIDWithCriteria(String wsid, PPRCriteria criteria) {
        // "1 = 1" lets every filter below be added as " AND ...", whether or not it comes first.
        StringBuilder sql = new StringBuilder(select(DOCUMENT_COLUMNS) + " FROM DOCUMENT d WHERE 1 = 1");
        List<Object> params = new ArrayList<>();
        List<String> keywords = new ArrayList<>();
        // With no SearchType condition, mode 0 applies: any one keyword suffices.
        int mode = 0;
        if (wsid != null) {
            sql.append(" AND d.Workspace_ID = ?");
            params.add(wsid);
        }
        // Conditions on unknown attributes, or with an operator other than "=", are ignored. A
        // SearchType value that is not an integer makes parseInt throw, and nothing here catches
        // it.
        for (PPRCriteriaCondition c : criteria.getConditions()) {
            if ("Document_Meta".equals(c.getAttribute())) {
                keywords.add(c.getValue());
            } else if ("SearchType".equals(c.getAttribute())) {
                mode = Integer.parseInt(c.getValue());
            } else if (Arrays.asList(DOCUMENT_COLUMNS).contains(c.getAttribute()) && "=".equals(c.getOperator())) {
                sql.append(" AND d.").append(c.getAttribute()).append(" = ?");
                params.add(c.getValue());
            }
        }
        if (!keywords.isEmpty()) {
            // One placeholder per keyword, duplicates included, so the count of "?" matches the
            // values added next.
            String in = String.join(", ", Collections.nCopies(keywords.size(), "?"));
            String matching = "(SELECT COUNT(DISTINCT m.Document_Meta) FROM DOCUMENT_META m WHERE m.Document_ID = d.Document_ID AND m.Document_Meta IN (" + in + "))";
            params.addAll(keywords);
            // Example: keywords [a, b, a] in mode 1 need 2 distinct matches. A document tagged a,
            // b, c matches a and b, so it passes.
            int needed = mode == 0 ? 1 : new HashSet<>(keywords).size();
            sql.append(" AND ").append(matching).append(" >= ?");
            // Parameters must follow the placeholders' order: wsid, column values, keywords, then
            // the needed count.
            params.add(needed);
            if (mode == 2) {
                // Mode 2 also requires that the document has exactly that many distinct keywords.
                // The document tagged a, b, c has 3, so it fails mode 2.
                sql.append(" AND (SELECT COUNT(DISTINCT m.Document_Meta) FROM DOCUMENT_META m WHERE m.Document_ID = d.Document_ID) = ?");
                params.add(needed);
            }
        }
        // A failed query returns null here, unlike getAllFromDocument.
        return query(DOCUMENT_COLUMNS, sql.append(" ORDER BY LOWER(d.Document_Name)").toString(), params.toArray());
    }

    public ENOVContainer getDIDFromContain(String wid) {
        throw new UnsupportedOperationException();
    }

    public String getNameDocFromDID(String uid) {
        throw new UnsupportedOperationException();
    }

    /** One row: the document's, or an empty one when there is no such document. */
    public ENOVContainer getAllFromDocument(String uid) {
        // A missing document still yields one row, so callers can read elementAt(0); getArgs on
        // that empty map returns null.
        ENOVContainer rows = query(DOCUMENT_COLUMNS, select(DOCUMENT_COLUMNS) + " FROM DOCUMENT WHERE Document_ID = ?", uid);
        if (rows == null || rows.isEmpty()) {
            rows = new ENOVContainer();
            rows.addElement(new ENOVMap());
        }
        return rows;
    }

    public String getWSFatherIDWithDID(String did) {
        // Null when the document is unknown or the query fails.
        return queryString("SELECT Workspace_ID FROM DOCUMENT WHERE Document_ID = ?", did);
    }

    /** The stored content of the document as text (CATUtilities.encodeBinary), null when none. */
    public String getContentFromDocument(String did) {
        // Reads the content apart from the document listings; a missing row or a NULL content both
        // give null.
        try (PreparedStatement statement = prepare("SELECT Document_Content FROM DOCUMENT WHERE Document_ID = ?", did);
             ResultSet rows = statement.executeQuery()) {
            byte[] content = rows.next() ? rows.getBytes(1) : null;
            return content == null ? null : CATUtilities.encodeBinary(content);
        } catch (SQLException e) {
            _trace.printStackTrace(e);
            return null;
        }
    }

    /**
     * Stores the document did, named dname, in workspace wid: duid is its path (the bookmarked
     * PortalUID or the link's address) and dtype its mimetype.
     */
    public String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype) {
        // Delegates with size 0 and no keywords.
        return CreateDoc(did, dname, duid, wid, creator, checkout, dtype, 0, null);
    }

    public String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, long size) {
        throw new UnsupportedOperationException();
    }

    /** Same as the seven-argument form; the extra fields are the document's keywords. */
    public String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, long size, String extraFields[]) {
        // checkout goes to Document_Check and dtype to Document_Mimetype; Document_Content stays
        // NULL.
        if (update("INSERT INTO DOCUMENT (Document_ID, Document_Name, Document_Path, Document_Check, Document_Mimetype, Document_Creator, Document_Size, Workspace_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", did, dname, duid, checkout, dtype, creator, size, wid) != 1) {
            return null;
        }
        // Keyword rows are added only after the document row is stored. Null or empty keywords are
        // skipped, and a failed keyword insert is traced while did is still returned.
        if (extraFields != null) {
            for (String keyword : extraFields) {
                if (keyword != null && !keyword.isEmpty()) {
                    update("INSERT INTO DOCUMENT_META (Document_ID, Document_Meta) VALUES (?, ?)", did, keyword);
                }
            }
        }
        return did;
    }

    /**
     * Stores a bookmark of the element path, named dName, in the Administrator's folder of
     * category WSId; the callers give the check-out state and then the element's type.
     */
    public String CreateDocDefaultAdminFolder(String dName, String dURL, String WSId, String type, String did) throws Exception {
        // WSId is resolved as a category or a root number, as getWIDFromTypeWorkspace does.
        String folder = getWIDFromTypeWorkspace(WSId, "Administrator");
        if (folder == null) {
            throw new Exception("The Administrator has no " + WSId + " folder");
        }
        // The GUID makes a new bookmark id on each call, even for the same element.
        String id = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#" + GUIDGenerator.generate(), did).toString();
        // The seven-argument CreateDoc receives type as the check-out state and did as the
        // mimetype.
        if (CreateDoc(id, dName, dURL, folder, "Administrator", type, did) == null) {
            throw new Exception("The bookmark " + dName + " was not stored");
        }
        return id;
    }

    public String CreateDocDefaultUserFolder(String dName, String dUID, String WID, String type, CATSession userSession, String defaultWSName, String login) throws Exception {
        throw new UnsupportedOperationException();
    }

    /** Stores an uploaded document with its content. */
    public String CreateDocBase(String did, String dname, String duid, String wid, String creator, byte content[], String dtype) {
        // A null content throws NullPointerException at content.length, before any SQL runs. An
        // uploaded document always starts as "NOCHECK-OUT".
        int stored = update("INSERT INTO DOCUMENT (Document_ID, Document_Name, Document_Path, Document_Check, Document_Mimetype, Document_Creator, Document_Size, Document_Content, Workspace_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", did, dname, duid, "NOCHECK-OUT", dtype, creator, (long) content.length, content, wid);
        return stored == 1 ? did : null;
    }

    public void deleteDocument(String did, String wid) {
        // Keywords go only when a row matched both the id and the workspace, so a document asked
        // for in the wrong workspace keeps its keywords.
        if (update("DELETE FROM DOCUMENT WHERE Document_ID = ? AND Workspace_ID = ?", did, wid) > 0) {
            update("DELETE FROM DOCUMENT_META WHERE Document_ID = ?", did);
        }
    }

    /** Deletes the workspace with its content. */
    public void deleteWS(String wid) throws WkAccessException {
        // Throws for an unknown id, unlike deleteContainWS. The workspace's owner decides which
        // children are deleted along with it.
        ENOVMap workspace = getAllFromWorkspace(wid);
        if (workspace == null) {
            throw new WkAccessException("No workspace " + wid);
        }
        deleteTree(wid, getArgs(workspace, "Workspace_OwnerID"));
    }

    /**
     * Deletes the documents and the child workspaces of wid; a child of another owner than the
     * given one is only detached.
     */
    private void deleteContent(String wid, String owner) {
        // Keywords must go first: their subquery finds documents by workspace, and it would find
        // none once the DOCUMENT rows are gone.
        update("DELETE FROM DOCUMENT_META WHERE Document_ID IN (SELECT Document_ID FROM DOCUMENT WHERE Workspace_ID = ?)", wid);
        update("DELETE FROM DOCUMENT WHERE Workspace_ID = ?", wid);
        // A null child list, from a failed query, skips the loop.
        ENOVContainer children = getAllWSChild(wid);
        for (int i = 0; children != null && i < children.size(); i++) {
            ENOVMap child = (ENOVMap) children.elementAt(i);
            // Only children of the same owner are deleted, recursively. Example: bob's workspace
            // holding a child owned by alice keeps alice's child; only the link to it goes below.
            if (Objects.equals(owner, getArgs(child, "Workspace_OwnerID"))) {
                deleteTree(getArgs(child, "Workspace_Child_ID"), owner);
            }
        }
        // Removes every link from wid to its children, including those to children of other owners
        // that were kept.
        update("DELETE FROM WORKSPACE_HIERARCHY WHERE Workspace_ID = ?", wid);
    }

    private void deleteTree(String wid, String owner) {
        deleteContent(wid, owner);
        // Also drops links from any other father, so no hierarchy row points at the deleted
        // workspace.
        update("DELETE FROM WORKSPACE_HIERARCHY WHERE Workspace_Child_ID = ?", wid);
        update("DELETE FROM WORKSPACE WHERE Workspace_ID = ?", wid);
    }

    /** Empties the workspace: its documents and its child workspaces go. */
    public void deleteContainWS(String wid) {
        // An unknown workspace is left alone, with no error.
        ENOVMap workspace = getAllFromWorkspace(wid);
        if (workspace != null) {
            deleteContent(wid, getArgs(workspace, "Workspace_OwnerID"));
        }
    }

    public void deleteContainDefaultUserWS(String wid) throws Exception {
        throw new UnsupportedOperationException();
    }

    /** Empties the Administrator's folder of that category. */
    public void deleteContainAdministratorWS(String wid) throws Exception {
        // The category is resolved to the Administrator's folder; a missing folder throws before
        // anything is deleted.
        String folder = getWIDFromTypeWorkspace(wid, "Administrator");
        if (folder == null) {
            throw new Exception("The Administrator has no " + wid + " folder");
        }
        deleteContainWS(folder);
    }

    public void UpdateDocCheckOut(String id, String checkout) {
        throw new UnsupportedOperationException();
    }

    public void UpdateWSName(String wsid, String name) {
        update("UPDATE WORKSPACE SET Workspace_Name = ? WHERE Workspace_ID = ?", name, wsid);
    }

    public void UpdateWSACL(String wsid, CATACL tmpcatacl) {
        // A null ACL is stored as an empty one, as encode does.
        update("UPDATE WORKSPACE SET Workspace_ACL = ? WHERE Workspace_ID = ?", encode(tmpcatacl), wsid);
    }

    /** The workspaces whose name and owner match the LIKE patterns, by name. */
    public ENOVContainer getAllWS(String namePattern, String ownerPattern) {
        // The patterns go to LIKE as given; a pattern without % or _ matches only that exact text.
        return query(WORKSPACE_COLUMNS, select(WORKSPACE_COLUMNS) + " FROM WORKSPACE WHERE Workspace_Name LIKE ? AND Workspace_OwnerID LIKE ?"
                + " ORDER BY LOWER(Workspace_Name)", namePattern, ownerPattern);
    }

    public ENOVContainer genericGet(String table, ENOVCondition conditions[], String fields[]) {
        throw new UnsupportedOperationException();
    }

    public String CreateWSChildWithWID(String fname, String User, CATACL tmpcatacl, String wsRep, String iwid, String cat, String year, String month) {
        throw new UnsupportedOperationException();
    }

    public String getArgs(ENOVMap context, String name) {
        // Adds the same "RichAtt:" prefix that query puts on its keys.
        return context == null ? null : (String) context.get("RichAtt:" + name);
    }

    public ENOVContainer GetAllWSAuthorized(CATIUser WkUser) {
        throw new UnsupportedOperationException();
    }

    /**
     * The user may read the workspace: as its owner, because the Administrator owns it, or with
     * read or write access in its ACL.
     */
    public boolean IsWSAuthorized(CATIUser WkUser, String wid) {
        // A null user or an unknown workspace refuses access.
        ENOVMap workspace = getAllFromWorkspace(wid);
        if (WkUser == null || workspace == null) {
            return false;
        }
        String owner = getArgs(workspace, "Workspace_OwnerID");
        // Ownership is compared with the user's id, not the login.
        if (WkUser.getId().equals(owner) || "Administrator".equals(owner)) {
            return true;
        }
        CATACL acl = new CATACL();
        try {
            // If decoding fails, the error is traced and the check continues with the ACL as it
            // was constructed.
            acl.unstream(new ENOVBLOBUtil(false).Decode_in_FileInputStream1Time(getArgs(workspace, "Workspace_ACL")));
        } catch (IOException e) {
            _trace.printStackTrace(e);
        }
        // Either read or write access is enough.
        return acl.isAuthorized(WkUser, CATSecurityToken.get("Read Access")) || acl.isAuthorized(WkUser, CATSecurityToken.get("Write Access"));
    }

    public Vector getAllChildren(String wid) {
        throw new UnsupportedOperationException();
    }

    /** Empties the workspace, as deleteContainWS. */
    public void deleteAllChildren(String wid) {
        // Same effect as deleteContainWS.
        deleteContainWS(wid);
    }

    public String CreateWSWK(String fname, String UserRef, CATACL tmpcatacl, String wsRep, String wid, String type) {
        throw new UnsupportedOperationException();
    }

    public String getWIDFromWnameWcreator(String fname, String creator) {
        throw new UnsupportedOperationException();
    }

    public String getWIDFromURLOWnerID(String WName, String OwnerID) {
        throw new UnsupportedOperationException();
    }

    public ENOVMap getAllFromWorkspaceWK(String wid) {
        throw new UnsupportedOperationException();
    }

    public ENOVContainer getAllWSWK(String creator, CATSession ENOVSess) {
        throw new UnsupportedOperationException();
    }

    public String getWIDWK(String fname, String UserRef, String type) {
        throw new UnsupportedOperationException();
    }

    /** The workspace holds the document uid, or a bookmark of the element uid. */
    public boolean isDocExist(String wid, String uid) {
        // Matches by Document_ID or by Document_Path, so a bookmark whose path is the element's
        // PortalUID text counts as holding it.
        return queryString("SELECT Document_ID FROM DOCUMENT WHERE Workspace_ID = ? AND (Document_ID = ? OR Document_Path = ?)", wid, uid, uid) != null;
    }

    public boolean isWSEmpty(String wid) {
        throw new UnsupportedOperationException();
    }

    public void deleteDoc(String uid, String wid, String creator) {
        throw new UnsupportedOperationException();
    }

    public void deleteContainWbk(String wid, String creator) {
        throw new UnsupportedOperationException();
    }

    public void deleteDocWithDID(String did) throws WkAccessException {
        // Throws when no row matched. Keywords are removed only after the document is.
        if (update("DELETE FROM DOCUMENT WHERE Document_ID = ?", did) == 0) {
            throw new WkAccessException("No document " + did);
        }
        update("DELETE FROM DOCUMENT_META WHERE Document_ID = ?", did);
    }

    public void UpdateWSNamewithWidFather(String wsid, String wsid2, String wsid3) {
        throw new UnsupportedOperationException();
    }

    /**
     * Makes workspace iwid, named fname, owned by User, with that ACL and classification root cat,
     * as a child of wsRep.
     */
    public String CreateWSChildWithWID(String fname, String User, CATACL tmpcatacl, String wsRep, String iwid, String cat) {
        // The ACL is encoded as in UpdateWSACL, and a null ACL is stored empty.
        if (update("INSERT INTO WORKSPACE (" + String.join(", ", WORKSPACE_COLUMNS) + ") VALUES (?, ?, ?, ?, ?, ?)",
                iwid, fname, User, encode(tmpcatacl), cat, now()) != 1) {
            return null;
        }
        // The link to wsRep is made only after the row is stored. A failed link is only traced,
        // and iwid is still returned.
        AddWSInWSHomeIfNotExist(wsRep, iwid);
        return iwid;
    }

    public void lockWS(String wsRepOLD, String wsRepNew) {
        throw new UnsupportedOperationException();
    }

    public String WSExist(String wid) {
        throw new UnsupportedOperationException();
    }

    public boolean isDocExist(String uid) {
        throw new UnsupportedOperationException();
    }

    public void UpdateDocName(String id, String name) {
        throw new UnsupportedOperationException();
    }

    public void UpdateDocPath(String id, String purl) {
        throw new UnsupportedOperationException();
    }

    public void UpdateWorkspace(String wid, String WName, String creator, String modificator) {
        throw new UnsupportedOperationException();
    }

    public String CreateDocWkb(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, String wsName) {
        throw new UnsupportedOperationException();
    }

    public ENOVContainer getAllFromDocumentWkb(String uid) {
        throw new UnsupportedOperationException();
    }
}
