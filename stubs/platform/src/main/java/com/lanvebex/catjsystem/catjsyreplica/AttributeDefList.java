// Stand-in for the portal platform's class AttributeDefList: the ordered attributes of a class.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;

public class AttributeDefList extends ArrayList<AttributeDef> {
}
