// Stand-in for the portal platform's class CATSessionManager: the browser of a session. The windows
// it opens and the browser bookmarks it adds are recorded by the session's document manager.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

public class CATSessionManager {

    private final CATSession session;

    private CATSessionManager(CATSession session) {
        this.session = session;
    }

    public static CATSessionManager getSessionManager(CATSession session) {
        return new CATSessionManager(session);
    }

    public void newURLWindow(String windowName, String url, CATSize size) {
        CATDocumentManager.getDocumentManager(session).record("URLWindow " + windowName + " " + size.width + "x" + size.height + " " + url);
    }

    public void setBookmark(String url, String title) {
        CATDocumentManager.getDocumentManager(session).record("Bookmark " + title + " " + url);
    }
}
