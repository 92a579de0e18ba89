// Stand-in for the portal platform's class CATDocumentManager: the pages of a session's window.
// stack(page, document) builds the page from its dialog definition, gives it its document, shows it
// on top and calls its creation callback; a page whose creation fails is shown as an error box and
// does not open. Only a definition that names a class or a controller is a page; the others are
// layouts that pages build, refused like an unknown page. Message boxes, error boxes, URL windows, browser bookmarks and the pages of other
// applications are recorded, in order, for the host to show.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CATDocumentManager {

    private static final Map<CATSession, CATDocumentManager> MANAGERS = new WeakHashMap<>();

    private final CATDialog window;
    private final Deque<CATDialog> pages = new ArrayDeque<>();
    private final List<String> records = new ArrayList<>();

    private CATDocumentManager(CATSession session) {
        window = new CATDialog(session, "window");
    }

    public static synchronized CATDocumentManager getDocumentManager(CATSession session) {
        return MANAGERS.computeIfAbsent(session, CATDocumentManager::new);
    }

    /** The manager of the dialog's session, null when the dialog has none. */
    public static CATDocumentManager getDocumentManager(CATDialog dialog) {
        return dialog == null || dialog.getSession() == null ? null : getDocumentManager(dialog.getSession());
    }

    /** The document of the dialog's page, null when it has none. */
    public static String getDocument(CATDialog dialog) {
        for (CATDialog d = dialog; d != null; d = d.getParent()) {
            if (d.page) {
                return d.document;
            }
        }
        return null;
    }

    public void stack(String pageName, String document) {
        window.getSession().makeCurrent();
        CATXMLNode definition = CATDialog.definition(pageName);
        if (definition.getAttributeValue("class") == null && definition.getAttributeValue("controller") == null) {
            throw new IllegalStateException("no page " + pageName);
        }
        CATDialog page;
        Object target;
        try {
            if (definition.getAttributeValue("class") != null) {
                page = (CATDialog) Class.forName(definition.getAttributeValue("class")).getConstructor(CATDialog.class, String.class).newInstance(window, pageName);
                target = page;
            } else {
                page = new CATDialog(window, pageName);
                String controller = definition.getAttributeValue("controller");
                target = Class.forName(controller).getDeclaredConstructor().newInstance();
                page.build(pageName, target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build page " + pageName, e);
        }
        page.page = true;
        page.document = document;
        pages.push(page);
        if (definition.getAttributeValue("create") != null) {
            try {
                CATCallbackSource.invoke(target, definition.getAttributeValue("create"), page, new CATNotification(), null);
            } catch (RuntimeException e) {
                errorBox(e, pageName, 2);
                pages.remove(page);
            }
        }
    }

    public void unstack() {
        pages.poll();
    }

    /** Switches to a page of another application. */
    public void activate(String pageName, String document) {
        record("Activate " + pageName + " " + document);
    }

    public void MessageBox(String title, String text, int style) {
        record("MessageBox " + title + ": " + text);
    }

    public void errorBox(Throwable error, String source, int style) {
        record("ErrorBox " + source + ": " + error.getMessage());
    }

    void record(String event) {
        records.add(event);
    }

    /** What the manager showed besides pages, oldest first. */
    public List<String> getRecords() {
        return Collections.unmodifiableList(records);
    }

    /** The page on top, null when none is open. */
    public CATDialog getCurrentPage() {
        return pages.peek();
    }

    /** The session's window, the parent of its pages. */
    public CATDialog getWindow() {
        return window;
    }
}
