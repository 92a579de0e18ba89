// Stand-in for the portal platform's class CATHookupNotification: a notification carrying an object.
package com.lanvebex.catjdialog;

public class CATHookupNotification extends CATNotification {

    private final Object object;

    public CATHookupNotification(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
