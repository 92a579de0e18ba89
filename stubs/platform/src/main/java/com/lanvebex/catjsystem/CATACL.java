// Stand-in for the portal platform's class CATACL: an access-control list of (user id, right)
// entries. Its stream form is compact UTF-8 text, one "user id TAB right" line per entry.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsypo.CATIUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

public class CATACL {

    public static class Entry {
        public final String _sid;
        public final CATSecurityToken _st;

        public Entry(String sid, CATSecurityToken st) {
            _sid = sid;
            _st = st;
        }
    }

    private final Vector<Entry> entries = new Vector<>();

    public Enumeration getEntries() {
        return entries.elements();
    }

    public void addEntry(String sid, CATSecurityToken st) {
        if (!has(sid, st)) {
            entries.addElement(new Entry(sid, st));
        }
    }

    public void removeEntry(String sid, CATSecurityToken st) {
        entries.removeIf(e -> e._sid.equals(sid) && e._st == st);
    }

    public boolean isAuthorized(CATIUser user, CATSecurityToken token) {
        return user != null && has(user.getId(), token);
    }

    private boolean has(String sid, CATSecurityToken st) {
        for (Entry e : entries) {
            if (e._sid.equals(sid) && e._st == st) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the entries with those read from the stream. */
    public void unstream(InputStream in) throws IOException {
        entries.clear();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            int tab = line.indexOf('\t');
            if (tab <= 0) {
                throw new IOException("not an ACL entry: " + line);
            }
            addEntry(line.substring(0, tab), CATSecurityToken.get(line.substring(tab + 1)));
        }
    }

    public void stream(OutputStream out) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Entry e : entries) {
            text.append(e._sid).append('\t').append(e._st.getName()).append('\n');
        }
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public String toString() {
        StringBuilder text = new StringBuilder("CATACL[");
        for (Entry e : entries) {
            text.append(' ').append(e._sid).append(':').append(e._st.getName());
        }
        return text.append(" ]").toString();
    }
}
