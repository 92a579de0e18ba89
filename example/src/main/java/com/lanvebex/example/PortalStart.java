package com.lanvebex.example;

import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATCheckBox;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATTree;
import com.lanvebex.catjdialog.CATUploadButton;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyadmin.CATACLEditor;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIPO;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.ENOVWorkspace;
import com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.ENOVWorkspaceNotification;
import com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.ENOVWorkspaceTreeModel;
import com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.WorkspaceTree;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.workspacews.WorkspaceWebService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a portal session for the user named on the command line, the Workspace web
 * service, the page named on the command line, then one command per input line; after each, the
 * page and what the host recorded are printed.
 *
 *   open PAGE [DOCUMENT]           open a page; DOCUMENT is "home" (the user's home), "ws:NAME" (a
 *                                  workspace of that name) or a text
 *   workspace                      build the Workspace widget as the WorkspaceHome page does (the
 *                                  licence check refuses the page itself) on the user's home
 *   tree                           build the workspace tree as the WorkspaceTree page does past its
 *                                  licence check; its nodes are named by their labels
 *   set WIDGET TEXT                type into a text field (no TEXT empties it), or choose in a combo
 *                                  ("true"/"false" for a check box, the title of a label)
 *   select WIDGET ROWS             select table rows, e.g. 0,2, or the tree node of that label
 *   fire WIDGET EVENT [ARGUMENT]   e.g. fire _Submit activate, fire _Content toolbar Create,
 *                                  fire _Content cellMenu Edit, fire _Content doubleClick 1,
 *                                  fire _Content link 1 (follows the link of row 1's name cell),
 *                                  fire _tree expand My Network, fire _tree command SetAsCurrent
 *   grant WIDGET USER RIGHT        in an ACL editor, e.g. grant _ACLEditor bob Read Access
 *   revoke WIDGET USER RIGHT       in an ACL editor, e.g. revoke _ACLEditor bob Write Access
 *   upload WIDGET CLIENTPATH FILE  upload the local FILE as the user's file CLIENTPATH
 *   close                          close the page on top
 */
public class PortalStart {

    private final CATSession session;
    private final CATDocumentManager pages;
    private ENOVWorkspace workspace;
    private WorkspaceTree tree;
    private int recorded;

    PortalStart(String login) throws Exception {
        File root = new File(System.getProperty("portal.root", ".")).getCanonicalFile();
        for (String user : new String[] {"Administrator", "alice", "bob", "carol"}) {
            CATIPO.getDirectory().addUser(new CATIUser(user, user, user.substring(0, 1).toUpperCase() + user.substring(1), user + "@example.org"));
        }
        CATEnvironment env = new CATEnvironment("portal-" + login);
        env.setValue("CATInstallPath", new File(root, "001_enovcwsinterfaces/src/main/install").getPath());
        env.setValue("CATSettingRoot", new File(root, "data/settings").getPath());
        env.setValue("CATUserSettingPath", login);
        env.setValue("CATServletRootURI", "/portal/");
        session = new CATSession(CATIPO.getDirectory().getUserFromLogin(login), env);
        session.setProperty("HTTP.Server", "http://localhost:8080");
        CATServiceManager.getInstance().registerService("WorkspaceWS", new WorkspaceWebService());
        WSRegisterManager.getRegisterManager(session).register("Workspace", "WorkspaceWS", new SessionToken(login));
        pages = CATDocumentManager.getDocumentManager(session);
    }

    /** The id a document argument names. */
    private String document(String argument) throws Exception {
        PPRAccess access = PPRAccessFactory.getAccess(session);
        if ("home".equals(argument)) {
            return access.CreateWorkspaceHomeIfNotExist(session.getUserID(), "");
        }
        if (argument.startsWith("ws:")) {
            ENOVContainer found = access.getAllWS(argument.substring(3), "%");
            return found == null || found.isEmpty() ? null : access.getArgs((ENOVMap) found.elementAt(0), "Workspace_ID");
        }
        return argument;
    }

    private CATDialog widget(String name) {
        CATDialog found = pages.getCurrentPage() == null ? null : pages.getCurrentPage().find(name);
        if (found == null && workspace != null) {
            found = workspace.find(name);
        }
        if (found == null && tree != null) {
            found = tree.find(name);
        }
        if (found == null) {
            throw new IllegalArgumentException("no widget " + name);
        }
        return found;
    }

    /** A tree node is named by its label. */
    private String node(String widget, String argument) {
        return widget(widget) instanceof CATTree ? ((CATTree) widget(widget)).findKey(argument) : argument;
    }

    void run(String line) throws Exception {
        String[] words = line.trim().split(" ", 3);
        String rest = words.length > 2 ? words[2] : null;
        switch (words[0]) {
            case "open":
                pages.stack(words[1], rest == null ? null : CATUtilities.encodeBinary(document(rest).getBytes()));
                break;
            case "workspace":
                session.setProperty("CallingPage", "WorkspaceHome");
                workspace = new ENOVWorkspace(pages.getWindow(), "_Workspace");
                break;
            case "tree":
                tree = new WorkspaceTree(pages.getWindow(), "WorkspaceTree");
                tree._tree.setKeyModel(new ENOVWorkspaceTreeModel(tree._tree, tree, null));
                tree._tree.expandKey(tree._tree.getKeyModel().getRootKey());
                CATHookup.getHookup(session).addCallback(new ENOVWorkspaceNotification(null), tree, "onHookup", null);
                break;
            case "set":
                CATDialog widget = widget(words[1]);
                if (widget instanceof CATTextField) {
                    widget.fire("modify", rest == null ? "" : rest);
                } else if (widget instanceof CATComboBox) {
                    widget.fire("select", rest);
                } else if (widget instanceof CATCheckBox) {
                    ((CATCheckBox) widget).setState(Boolean.parseBoolean(rest));
                    widget.fire("change", null);
                } else {
                    widget.getClass().getMethod("setTitle", String.class).invoke(widget, rest);
                }
                break;
            case "select":
                widget(words[1]).fire("select", node(words[1], rest));
                break;
            case "fire":
                String[] event = rest.split(" ", 2);
                widget(words[1]).fire(event[0], "expand".equals(event[0]) ? node(words[1], event[1]) : event.length > 1 ? event[1] : null);
                break;
            case "grant":
            case "revoke":
                int right = rest.indexOf(' ');
                ((CATACLEditor) widget(words[1])).edit(rest.substring(0, right), rest.substring(right + 1), "grant".equals(words[0]));
                break;
            case "upload":
                String[] files = rest.split(" ", 2);
                ((CATUploadButton) widget(words[1])).upload(files[0], Files.readAllBytes(new File(files[1]).toPath()));
                break;
            case "close":
                pages.unstack();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    void print() {
        List<String> lines = new ArrayList<>();
        if (workspace != null) {
            workspace.describe(lines);
        }
        if (tree != null) {
            tree.describe(lines);
        }
        if (pages.getCurrentPage() != null) {
            lines.add("---- page " + pages.getCurrentPage().getName());
            pages.getCurrentPage().describe(lines);
        }
        List<String> records = pages.getRecords();
        for (; recorded < records.size(); recorded++) {
            lines.add("host: " + records.get(recorded));
        }
        lines.forEach(text -> System.out.println("  " + text.replace("\n", "\n  ")));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: PortalStart LOGIN [PAGE [DOCUMENT]] < commands");
            System.exit(2);
        }
        PortalStart host = new PortalStart(args[0]);
        if (args.length > 1) {
            host.run("open " + args[1] + (args.length > 2 ? " " + args[2] : ""));
            host.print();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                host.run(line);
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            host.print();
        }
    }
}
