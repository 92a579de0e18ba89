// Stand-in for the portal platform's class CATACLEditor: edits, in place, the ACL it is given (a new
// one until then), granting the portal's users only the rights it offers; event "modify" after each
// change.
package com.lanvebex.catjsystem.catjsyadmin;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class CATACLEditor extends CATDialog {

    private CATACL acl = new CATACL();
    private List<CATSecurityToken> tokens = List.of();

    public CATACLEditor(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTokens(CATSecurityToken[] tokens) {
        this.tokens = Arrays.asList(tokens);
    }

    public void setACL(CATACL acl) {
        this.acl = acl;
    }

    public CATACL getACL() {
        return acl;
    }

    /** The user grants or revokes a right of a portal user. */
    public void edit(String userId, String right, boolean granted) {
        CATSecurityToken token = CATSecurityToken.get(right);
        if (!tokens.contains(token) || getSession().getPO().getUserFromID(userId) == null) {
            throw new IllegalArgumentException(right + " of " + userId + " is not offered");
        }
        if (granted) {
            acl.addEntry(userId, token);
        } else {
            acl.removeEntry(userId, token);
        }
        fire("modify", null);
    }

    protected String describe() {
        StringBuilder text = new StringBuilder(getName() + ":");
        for (Enumeration e = acl.getEntries(); e.hasMoreElements(); ) {
            CATACL.Entry entry = (CATACL.Entry) e.nextElement();
            text.append(' ').append(entry._sid).append('=').append(entry._st.getName());
        }
        return text.toString();
    }
}
