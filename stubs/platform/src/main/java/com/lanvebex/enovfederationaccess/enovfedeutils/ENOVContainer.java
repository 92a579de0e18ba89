// Stand-in for the platform's class ENOVContainer: the rows (ENOVMap) of a query.
package com.lanvebex.enovfederationaccess.enovfedeutils;

import java.util.Vector;

public class ENOVContainer extends Vector {
}
