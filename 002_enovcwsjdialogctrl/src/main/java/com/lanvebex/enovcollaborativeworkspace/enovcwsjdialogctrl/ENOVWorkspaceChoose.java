/*
 * A dialog searches workspaces by name and owner patterns, lists those owned by other users that
 * the current user may read or write, and adds them to or removes them from that user's workspace
 * home. onDocumentChanged fills the two match-mode combos and installs the table model. onSearch
 * turns each text field and its combo choice into a pattern with "%" wildcards, queries, filters,
 * and refills five parallel lists that WSTableModel reads by row index. onAddLink, reached by
 * button or context menu, toggles home membership for the selected rows, notifies listeners and
 * unstacks the dialog. onDocumentChanged must run first, since it sets dSource, UID and sid.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTableModel;
import com.lanvebex.catjdialog.CATTableModelCtxMenuEx;
import com.lanvebex.catjdialog.CATTableModelTypeEx;
import com.lanvebex.catjdialog.CATTableModelTypeExCollab;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

public  class ENOVWorkspaceChoose extends CATUserDialog
{
    /**
     * Receives the stack traces and messages of every exception caught in this dialog.
     */
    private static CATTrace                       _trace         = CATTrace.getTrace("WorkspaceChoosenew");
    /**
     * Shared instance built with a null payload and handed out by getWSNotification; onAddLink
     * sends fresh notifications instead of this one.
     */
    private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);
    
    public CATTable  _Workspaces;
    public CATFrame  _Frame;
    
    public CATLabel      _WarningLabel;
    public CATLabel      _WarningImg;
    public CATComboBox   _Combo1;
    public CATComboBox   _Combo2;
    
    public CATTextField  _NameWSValue;
    public CATTextField  _OwnerWSValue;
    
    private CATDialog dSource;
    /**
     * WSName, WSID, WSOwnerID, WSCreationDate and state are parallel lists: index i of each
     * describes table row i, so onSearch clears all five together and appends to all five in one
     * step.
     */
    private Vector    WSName           = new Vector();

    private Vector    WSID             = new Vector();
    private CATACL    _aclWSRoot       = null;
    
    private Vector    WSOwnerID        = new Vector();
   
    private Vector    WSCreationDate   = new Vector();
     
    /**
     * Holds one Boolean per row telling whether the workspace is already in the user's home; code
     * reads it through toString() compared with "true".
     */
    private Vector    state            = new Vector();
    /**
     * User ID of the frame's session, refreshed by initializeTable; used to find or create the
     * home and to label notifications.
     */
    private String    UID;
    private Vector    SelectedWS       = new Vector();
    
    private ENOVContainer WsChildselected = new ENOVContainer();
   
    /**
     * Null until initializeTable resolves it from UID; every ACL check in onSearch is made for
     * this user.
     */
    private CATIUser  sid              = null;
    private String    TextOwnerID      = "";
    private String    TextNameWSID     = "";
  
    /**
     * A row passes the ACL filter in onSearch if either of these two tokens is authorized.
     */
    private CATSecurityToken _readAccess = CATSecurityToken.get("Read Access");
    private CATSecurityToken _writeAccess = CATSecurityToken.get("Write Access");

    

    public  ENOVWorkspaceChoose ()
    {}

    public void setObjectVisibility ()
    {}

    public static ENOVWorkspaceNotification getWSNotification()
    {
        return _updateWsNotification;
    }

    public ENOVWorkspaceChoose (CATDialog oFather, String oName)
    {
        super (oFather, oName, "ENOVWorkspaceChoose");
    }


    /**
     * Exposes the enclosing dialog's parallel lists as a four-column table; it is static, so it
     * reaches them through the explicit dialog reference, and every cell shares one context menu.
     */
    private static class WSTableModel extends CATTableModel
            implements CATTableModelTypeEx, CATTableModelTypeExCollab,
                       CATTableModelCtxMenuEx
    {

        private CATMenuModel  _model;
        private final ENOVWorkspaceChoose workspaceChoose;

        private WSTableModel(ENOVWorkspaceChoose enovWorkspaceChoose)
        {
            workspaceChoose = enovWorkspaceChoose;
            // ContextualMenu is an inner class, so it is created on the given dialog and its
            // labels come from that dialog's _Workspaces.
            _model          = workspaceChoose.new ContextualMenu();
        }

       
      

       
        /**
         * Columns 0, 1 and 2 show owner, name and creation date, each with a leading space; column
         * 3 shows the localized "show" when state is true and "hide" otherwise; any other column
         * gives "".
         */
        public String getCell(int row, int column)
        {
            if (column == 1)
                return " " + (String)workspaceChoose.WSName.elementAt(row);
            else 
            if (column == 0)
                return " " + (String)workspaceChoose.WSOwnerID.elementAt(row);
            else
            if (column == 2)
                return " " + (String)workspaceChoose.WSCreationDate.elementAt(row);
            else
                if (column == 3)
                {

            if (workspaceChoose.state.elementAt(row).toString().equals("true"))
            {
                return workspaceChoose._Workspaces.getNLS("show", "show");
            }
            else
                return workspaceChoose._Workspaces.getNLS("hide", "hide");
                }
            else
                return "";

        }

        public int getColumnCount()
        {
           
            return 4;

        }


        /**
         * Row count comes from WSName alone, which holds only while all five lists keep the same
         * length.
         */
        public int getRowCount()
        {
           
            return workspaceChoose.WSName.size();

        }

        public String getColumnTitle(int column)
        {
            
            switch (column)
            {
            case 0:
               
                return workspaceChoose._Workspaces.getNLS("Owner", "Owner");
            case 1:
                
                return workspaceChoose._Workspaces.getNLS("Workspace_Name", "Workspace_Name");
            case 2:
                
                return workspaceChoose._Workspaces.getNLS("Workspace_CreateDate", "Workspace_CreateDate");
            case 3: 
                
                return workspaceChoose._Workspaces.getNLS("State", "State");
            default:               
                return "";
            }
        }

        public int getType(int row, int column)
        {
            if ((column == 0) || (column == 3))
                return 0;
            else
                return 1;
          

        }

        public boolean getCheck(int row, int column)
        {
            
            return false;

        }

        public void setCheck(int row, int column, boolean value)
        {
            
           
        }
        
        /**
         * Column 3 gets the menu icon, column 1 the folder icon, column 0 the check icon, and
         * other columns no image.
         */
        public String getImage(int row, int column)
        {
           
            if (column == 3)
                return "Tree_Menu.gif";
            else
                if (column == 1)
                    return "icons/small/I_PNRFavFolder.gif";
                else
                    if (column == 0)
                        return "Check.gif";
                   
            else
                return null;
        }
        
        public String getLink(int row, int column )
        {
            return null;
        }
      
        /**
         * Only the owner column reports true.
         */
        public boolean isALiveName(int row, int column)
        {           
            if(column == 0)
                return true;
            else
                return false;
        }
        
        public int getRenderType(int row, int column)
        {         
                return 0;        
        }

        public CATMenuModel getContextualMenu(int row, int column)
        {
            return _model;
        }

    }

    public class ContextualMenu
            implements CATMenuModel
    {

        private Vector items = new Vector();

        public ContextualMenu()
        {

        }

        /**
         * The list is cleared first so repeated calls don't pile up entries; the same two commands
         * are returned whatever the item or object.
         */
        public Enumeration getItems(String item, Object o)
        {

            items.removeAllElements();

                items.addElement("Properties");
                items.addElement("AddHide");

            return items.elements();
        }

        public boolean isSubMenu(String item, Object o)
        {
            return false;
        }

        public boolean isCheckBox(String item, Object o)
        {
            
            return false;
        }

      
        public boolean isChecked(String item, Object o)
        {
           
            return false;
        }

        /**
         * compareTo(...) == 0 is plain string equality here; an unknown command gets no icon.
         */
        public String getItemIcon(String item, Object obj)
        {
            if (item.compareTo("Properties") == 0){
                return("icons/small/I_CMD_pprproperties.gif");
            }else
            if (item.compareTo("AddHide") == 0){
                return("icons/small/I_CMD_PNRShowHideFav.gif");
            }
            else
                return null;

        }

        
        /**
         * Labels are localized through the table; an unknown command gets "".
         */
        public String getItemLabel(String item, Object obj)
        {
            if (item.equals("Properties"))
                return _Workspaces.getNLS ("Properties", "Properties");            
            if (item.equals("AddHide"))
                return _Workspaces.getNLS ("AddHide", "Add/Hide");   
            else
                return "";

        }

        
    }


    /**
     * Runs the chosen context-menu command. "AddHide" hands over to onAddLink, which acts on all
     * selected rows. "Properties" stacks the properties view for the last selected row only,
     * passing its workspace ID as the string's default-charset bytes encoded by encodeBinary.
     */
    public void onCellMenu(CATDialog  dial,CATNotification notification, Object data)
    {
        CATDocumentManager dm = CATDocumentManager.getDocumentManager(dial);
        CATMenuNotification c = (CATMenuNotification)notification;
        CATTable tab = (CATTable)dial;

        // For "Properties" at least one row must be selected, or the index val.length - 1 is out
        // of range.
        int[] val = tab.getSelectedRow();
       

                       if(c.getCommand().equals("AddHide")){
                          onAddLink(dial,notification,data);
                       }
                          else
                              if(c.getCommand().equals("Properties")){
                                  dm.stack("WorkspacePropView", CATUtilities.encodeBinary((("")+WSID.elementAt(val[val.length -1])).getBytes()));

                              }

    }

   
    /**
     * dSource is kept because onSearch reads the combo selections back by comparing them with the
     * same NLS strings. Both combos get the four entries in the same order, and a second call
     * would append them again.
     */
    public void onDocumentChanged(CATDialog dialog, CATNotification catnotification, Object obj)
    {
        this.dSource = dialog;

        _Combo1.addItem(dialog.getNLS ("Element1", "equals to:"));
        _Combo1.addItem(dialog.getNLS ("Element2", "beginning with:"));
        _Combo1.addItem(dialog.getNLS ("Element3", "ending with:"));
        _Combo1.addItem(dialog.getNLS ("Element4", "containing:"));

        _Combo2.addItem(dialog.getNLS ("Element1", "equals to:"));
        _Combo2.addItem(dialog.getNLS ("Element2", "beginning with:"));
        _Combo2.addItem(dialog.getNLS ("Element3", "ending with:"));
        _Combo2.addItem(dialog.getNLS ("Element4", "containing:"));
        
        _WarningLabel.setTitle ("");
        _WarningImg.setTitle(dSource.getNLS("WarningImg", "Try to be precise in your request to have quick result"));
        _WarningImg.setImage("I_Msg_Warning.gif");

        // Sets UID and sid before any search can run.
        initializeTable(dialog);

    }
    /**
     * Builds the name and owner patterns, runs the query unless the owner pattern is exactly the
     * user's own ID, keeps accessible workspaces of other owners and rebuilds the table.
     */
    public void onSearch(CATDialog dialog,CATNotification catnotification,Object obj)
    {
        String IDUser = dialog.getSession().getUserID();
        // All five lists are emptied together, so rows from an earlier search can't linger or fall
        // out of step.
        WSName.removeAllElements();
        WSID.removeAllElements();
        WSOwnerID.removeAllElements();
        WSCreationDate.removeAllElements();
        state.removeAllElements();
      
        TextOwnerID                 = "";
        TextNameWSID                = "";
        
        // An empty field becomes "%", matching any value. Otherwise, for text "abc", "beginning
        // with:" gives "abc%", "ending with:" "%abc", "containing:" "%abc%" and "equals to:"
        // "abc".
        if (_NameWSValue.getText().equals(""))
        {
           TextNameWSID = "%";
        }
        else
        {
            // If the selection matches none of the four labels, the pattern keeps the value it was
            // reset to above.
            String selectedElement = _Combo1.getSelection();

            if (selectedElement.equals(dSource.getNLS ("Element1", "equals to:")))
            {
                TextNameWSID = _NameWSValue.getText();
            }
            if (selectedElement.equals(dSource.getNLS ("Element2", "beginning with:")))
            {
                TextNameWSID = _NameWSValue.getText() + "%";
            }
            if (selectedElement.equals(dSource.getNLS ("Element3", "ending with:")))
            {
                TextNameWSID = "%" + _NameWSValue.getText();
            }
            if (selectedElement.equals(dSource.getNLS ("Element4", "containing:")))
            {
                TextNameWSID = "%" + _NameWSValue.getText() + "%";
            }
        }
       
        // Same pattern rules as the name field, driven by the second combo.
        if (_OwnerWSValue.getText().equals(""))
        {
           TextOwnerID = "%";
        }
        else
        {
            String selectedOwnerElement = _Combo2.getSelection();
            if (selectedOwnerElement.equals(dSource.getNLS ("Element1", "equals to:")))
            {
                TextOwnerID = _OwnerWSValue.getText();
            }

            if (selectedOwnerElement.equals(dSource.getNLS ("Element2", "beginning with:")))
            {
                TextOwnerID = _OwnerWSValue.getText() + "%";
            }

            if (selectedOwnerElement.equals(dSource.getNLS ("Element3", "ending with:")))
            {
                TextOwnerID = "%" + _OwnerWSValue.getText();
            }

            if (selectedOwnerElement.equals(dSource.getNLS ("Element4", "containing:")))
            {
                TextOwnerID = "%" + _OwnerWSValue.getText() + "%";
            }
        }
        // If getAllWS throws, the exception is traced and args stays this empty container, so the
        // table empties and "no results" is shown.
        ENOVContainer args = new ENOVContainer();
        try
        {
             // Only an exact "equals to" match on the user's own ID skips the query. args then
             // stays empty, the table is emptied, and the "no results" warning at the end is
             // suppressed in favour of this one.
             if (IDUser.equals(TextOwnerID))
                _WarningLabel.setTitle(dSource.getNLS("Warning1", "you are the researched owner"));
            else
            {
                _WarningLabel.setTitle ("");
                args = PPRAccessFactory.getAccess().getAllWS(TextNameWSID, TextOwnerID);
             }
        }
        catch (Exception exception)
        {
          
            _trace.printStackTrace(exception);
        }

        // Also guards against a null result from the query.
        if (args != null && args.size() != 0)
        {
            for (int i = 0; i < args.size(); i++)
            {
                ENOVMap map = (ENOVMap)args.elementAt(i);

                
                String  WSHome   = "";
                try
                {
                    // On failure the message is traced and the loop goes on with the default home
                    // value.
                    WSHome = PPRAccessFactory.getAccess().CreateWorkspaceHomeIfNotExist(UID, "");
                }
                catch (Exception e)
                {
                    _trace.println("Exception:"+e);
                }

                
                // Decoded per result; getAcl's fallback applies when the blob can't be read.
                CATACL wsAcl = getAcl(map);
                boolean exist = PPRAccessFactory.getAccess().IsWSExistInWSHome(WSHome, PPRAccessFactory.getAccess().getArgs(map,"Workspace_ID"));

                // A row is kept only when another user owns it and sid holds write or read access;
                // the user's own workspaces are never listed.
                if (!(PPRAccessFactory.getAccess().getArgs(map,"Workspace_OwnerID").equals(IDUser)) && (wsAcl.isAuthorized(sid, _writeAccess) || wsAcl.isAuthorized(sid, _readAccess)))
                {

                    WSID.addElement(PPRAccessFactory.getAccess().getArgs(map,"Workspace_ID"));
                    WSName.addElement(PPRAccessFactory.getAccess().getArgs(map,"Workspace_Name"));
                    WSOwnerID.addElement(PPRAccessFactory.getAccess().getArgs(map,"Workspace_OwnerID"));
                    WSCreationDate.addElement(PPRAccessFactory.getAccess().getArgs(map,"Workspace_CreateDate"));
                    // Records whether the workspace is already in the home, which drives the
                    // show/hide column and the direction of onAddLink's toggle.
                    state.addElement(Boolean.valueOf(exist));
                }

            }
                }
                // A new model is built so the table reads the refilled lists, also when they
                // stay empty.
                initializeTable(dialog);
                // The "no results" warning only replaces the owner warning when the query ran; it
                // also appears when results came back but all were filtered out.
                if (!(IDUser.equals(TextOwnerID)) && ((WSID.size() == 0)))
                _WarningLabel.setTitle(dSource.getNLS("Warning2", "no results"));

    }
    // Selected workspaces already in the home are removed from it, the others are added
    public void onAddLink(CATDialog dialog,CATNotification catnotification,Object obj)
    {
        // With no selection nothing happens, not even the unstack.
        int[] allrows = _Workspaces.getAllRowSelected();
        if (allrows != null)
        {
            for (int i = 0; i < allrows.length; i++)
            {
               String wsId = (String)WSID.elementAt(allrows[i]);
                
                String WSHome = "";
                try
                {
                    // The home is looked up or created again for each selected row; a failure is
                    // traced and processing continues.
                    WSHome = PPRAccessFactory.getAccess().CreateWorkspaceHomeIfNotExist(UID, "");

                }
                catch (Exception e)
                {

                    _trace.printStackTrace(e);
                }


                // A row already in the home is removed from it. If the session's current node is
                // this workspace, that property is cleared first so it doesn't point at a removed
                // entry.
                if (state.elementAt(allrows[i]).toString().equals("true"))
                {
                    PortalUID currentNode = (PortalUID)dialog.getSession().getProperty("SetAsCurrentNode");
                       // The stored node is reduced to its real UID before comparing it with the
                       // workspace's UID.
                       currentNode = PortalUIDTreeUtils.extractRealPUID(currentNode);
                       PortalUID wsPUID = PortalUIDServices.convertToUID(wsId);
                       if(currentNode != null){
                           if(currentNode.equals(wsPUID))
                                CATSession.getCurrentSession().setProperty("SetAsCurrentNode",null);
                        }
                      
                
                  
                    PPRAccessFactory.getAccess().DeleteWSHierarchy1entry (WSHome, wsId);
                    }
                    else
                        PPRAccessFactory.getAccess().AddWSInWSHomeIfNotExist(WSHome, wsId);
                // Payload is the home label and home value, e.g. "u1 Home" for user ID "u1"; one
                // notification goes out for each selected row.
                Vector v = new Vector();
                v.addElement(UID+" Home");
                v.addElement(WSHome);

                CATHookup.getHookup(dialog.getSession()).sendNotification ( new ENOVWorkspaceNotification(v) );               
            }
            // The dialog leaves once all rows are handled, so state is not updated after the
            // toggles.
            CATDocumentManager dm = CATDocumentManager.getDocumentManager(dialog);
            dm.unstack();
        }
    }

    /**
     * Leaves the dialog without changing any workspace.
     */
    public void onHome(CATDialog dialog,CATNotification catnotification,Object obj)
    { 
        CATDocumentManager dm = CATDocumentManager.getDocumentManager(dialog);
        dm.unstack();
    }
    
    /**
     * Refreshes UID and sid from the frame's session each time. The selection is cleared before
     * the new model is installed, so old row indices can't point into refilled lists.
     */
    public void initializeTable(CATDialog dialog)
    {
        UID = "" +_Frame.getSession().getUserID();
        sid= _Frame.getSession().getPO().getUserFromLogin(UID);
        _Workspaces.setSelectedRow(null);
        _Workspaces.setModel( new WSTableModel(this) );
        
    }

    /**
     * Decodes a result's Workspace_ACL blob into an ACL. Any failure is traced and an empty ACL,
     * granting nothing, is returned.
     */
    private CATACL getAcl(ENOVMap map)
    {

        try
        {
            CATACL acl = new CATACL();
            ENOVBLOBUtil blob = new ENOVBLOBUtil(true);
            String aclArgs = PPRAccessFactory.getAccess().getArgs(map,"Workspace_ACL");
            // The decoded stream is read into the ACL and closed; any exception on the way skips
            // to the fallback below.
            ByteArrayInputStream aclStream = blob.Decode_in_FileInputStream1Time(aclArgs);
            acl.unstream(aclStream);
            aclStream.close();
            return acl;
        }
        catch (Exception e)
        {
           
            _trace.printStackTrace(e);
        }
        // Reached only after an exception.
        return new CATACL();
    }

}
