// Stand-in for the platform's class ENOVCondition: a condition of a generic query.
package com.lanvebex.enovfederationaccess.enovfedeutils;

public class ENOVCondition {
}
