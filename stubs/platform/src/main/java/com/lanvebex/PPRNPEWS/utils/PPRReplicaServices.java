// Stand-in for the portal platform's class PPRReplicaServices.
package com.lanvebex.PPRNPEWS.utils;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.Instance;

public class PPRReplicaServices {

    public static Object getInstanceValue(Instance instance, String attributeName) {
        return instance.getValue(attributeName);
    }

    /** The index of the attribute of that name, -1 when there is none. */
    public static int getAttributeIndex(AttributeDefList attributes, String attributeName) {
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getName().equals(attributeName)) {
                return i;
            }
        }
        return -1;
    }
}
