/*
 * Hookup notification whose Vector payload holds the workspace name at element 0 and the workspace
 * ID at element 1; each getter re-reads the vector from getObject.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATHookupNotification;

import java.util.Vector;

public class  ENOVWorkspaceNotification extends CATHookupNotification {

  private Vector internalvect =new Vector();

  public ENOVWorkspaceNotification (Vector object) {
    super(object);
    internalvect = object;
  }

  public String getWSid() {
    internalvect = (Vector)getObject();
    // Returns "" when the vector has fewer than two elements.
    if(internalvect.size()>1){
    return (String) internalvect.elementAt(1);
    }else{
      return "";
    }
  }

  public String getWSName() {
    internalvect = (Vector)getObject();
    return (String) internalvect.elementAt(0);
  }

}
