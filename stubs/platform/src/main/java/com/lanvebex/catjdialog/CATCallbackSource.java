// Stand-in for the portal platform's class CATCallbackSource: callbacks registered by method name
// for a class of notification. Sending a notification calls at once every callback registered for
// the notification's class, as method(source, notification, clientData).
package com.lanvebex.catjdialog;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CATCallbackSource {

    private static class Callback {
        final Class<?> type;
        final Object target;
        final String method;
        final Object data;

        Callback(Class<?> type, Object target, String method, Object data) {
            this.type = type;
            this.target = target;
            this.method = method;
            this.data = data;
        }
    }

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(CATNotification template, Object target, String method, Object clientData) {
        callbacks.add(new Callback(template.getClass(), target, method, clientData));
    }

    public void sendNotification(CATNotification notification) {
        CATDialog source = this instanceof CATDialog ? (CATDialog) this : null;
        for (Callback c : callbacks) {
            if (c.type == notification.getClass()) {
                invoke(c.target, c.method, source, notification, c.data);
            }
        }
    }

    /** Calls target.method(source, notification, data); what the callback throws goes on unchecked. */
    static void invoke(Object target, String method, CATDialog source, CATNotification notification, Object data) {
        try {
            target.getClass().getMethod(method, CATDialog.class, CATNotification.class, Object.class).invoke(target, source, notification, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause.toString(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no callback " + method + " on " + target.getClass().getName(), e);
        }
    }
}
