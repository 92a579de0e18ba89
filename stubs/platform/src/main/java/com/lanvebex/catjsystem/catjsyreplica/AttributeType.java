// Stand-in for the portal platform's class AttributeType.
package com.lanvebex.catjsystem.catjsyreplica;

public enum AttributeType {
    String, Binary
}
