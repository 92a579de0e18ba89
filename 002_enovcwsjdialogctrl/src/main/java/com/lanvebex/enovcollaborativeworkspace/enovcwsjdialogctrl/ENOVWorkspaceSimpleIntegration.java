/*
 * Hosts an embedded workspace component in a web-part frame and keeps the frame's title in step
 * with the selected workspace. onCreate checks licences, shows the home title, starts the
 * component at "Home" and registers onHookup on ENOVWorkspace's notification through the session
 * hookup. Each such notification then puts the workspace name after the localized title, or
 * restores the home title when the name is empty.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATJDialogServices;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.catjsystem.CATTrace;

public class ENOVWorkspaceSimpleIntegration extends CATUserDialog {
  private static CATTrace _trace = CATTrace.getTrace("ENOVWorkspaceSimpleIntegration");
  public ENOVWorkspace _Workspace;
  public CATWebPartFrame _WebPartFrame1;
  private String _CallingPage="";
  private String WIDfirst;
  public CATFrame _Frame1;
  private boolean historyCheck=false;

  public String _result = "";

public ENOVWorkspaceSimpleIntegration( final CATDialog father,final String name)   {
  super(father,name,"ENOVWorkspaceSimpleIntegration");
}

public ENOVWorkspaceSimpleIntegration() {
    if(_trace.isActivated())
    	_trace.println("2");
}

  public  void onWorkspaceModified ( CATDialog source,
                                     CATNotification event,
                                     Object userData )                    { 
    if(_trace.isActivated())
      _trace.println("3");
  }

  public  void onCreate ( CATDialog source,
                          CATNotification event,
                          Object userData )  { 
    if(_trace.isActivated())
        _trace.println("4");
    // Requires one licence for each of the two listed products for this dialog.
    CATJDialogServices.checkLicenses(source, new String[] {"W3N.prd", "LCN.prd"},new int[] { 1, 1});
    _WebPartFrame1.setTitle(_WebPartFrame1.getNLS("TitleHomeWS",""));
    _Workspace.setWIDFirst("Home");
   // onHookup is called by name through the session hookup whenever ENOVWorkspace's notification
   // is sent. Without this registration the title would stay on the home text.
   CATHookup.getHookup (source.getSession()).addCallback(ENOVWorkspace.getWSNotification(),this, "onHookup", null);
  }


  public void onHookup(CATDialog source,CATNotification event,Object userData) { 
    
    // The name is read from the notification cast to ENOVWorkspaceNotification and kept in the
    // public _result field.
    _result = ((ENOVWorkspaceNotification)event).getWSName(); 
    if(_trace.isActivated())
      _trace.println("on est passe dans le onHookup de ENOVWorkspaceSimpleIntegration");

    // A non-empty name such as "Design" gives the localized Title text followed directly by
    // "Design"; an empty name falls back to the home title.
    if(!(_result.equals(""))){
      if(_trace.isActivated())
        _trace.println("_result="+_result);
      
      _WebPartFrame1.setTitle(_WebPartFrame1.getNLS("Title","")+_result);
           
    }
    else{
      if(_trace.isActivated())
        _trace.println("_result=null");
      _WebPartFrame1.setTitle(_WebPartFrame1.getNLS("TitleHomeWS",""));
    }
           
   }
}
