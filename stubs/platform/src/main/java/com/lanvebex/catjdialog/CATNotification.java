// Stand-in for the portal platform's class CATNotification: an event sent to callbacks.
package com.lanvebex.catjdialog;

public class CATNotification {
}
