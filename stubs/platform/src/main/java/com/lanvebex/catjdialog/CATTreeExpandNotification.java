// Stand-in for the portal platform's class CATTreeExpandNotification: a tree node was expanded.
package com.lanvebex.catjdialog;

public class CATTreeExpandNotification extends CATNotification {
}
