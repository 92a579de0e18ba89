/*
 * Shows a read-only view of a workspace's access list. It builds a two-column table of user names
 * and their granted rights, puts the workspace name in the frame title and appends the owner ID to
 * the owner label. onCreate gets the workspace ID from the current document, fetches the
 * workspace's property map and decodes the stored ACL blob into _acl. The nested Model then copies
 * the ACL entries into its row list and resolves each entry's user name into the outer long_name
 * vector. Model reads and writes the outer view's _acl and long_name, so both refresh and
 * initialize must run after the ACL is loaded. That keeps names and rights in the same entry
 * order, row by row. onBack pops the page without saving anything.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogFrame;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTableModel;
import com.lanvebex.catjdialog.CATTableModelTypeExCollab;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ENOVWorkspacePropView {

    private static CATTrace _trace = CATTrace.getTrace("WorkspacePropView");
    /**
     * One notification object per class, created with a null argument; getWSNotification returns
     * this same instance to every caller.
     */
    private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);
    public static ENOVWorkspaceNotification getWSNotification() {
        return _updateWsNotification;
    }
    public CATDialogFrame _DialogFrame;
    public CATFrame _Frame;
    public CATTable _table;
    public CATLabel _OwnerLabel;
    public CATDialog Dialog=null;
    public CATButton _BackBtn;
    private boolean debug=false;
    /**
     * Starts null, then the Model constructor, run by the _model initializer below, replaces it
     * with an empty CATACL. Field initializers run in source order, so moving this declaration
     * below _model would reset it to null after the Model has set it.
     */
    private CATACL _acl=null;
    private Vector list_user = new Vector();


    private Model _model = new Model(this);
    /**
     * Resolved user names, one per ACL entry in entry order. Table column 0 reads it by row index,
     * so it must match Model._list in length and order.
     */
    private Vector long_name= new Vector();
    private String WSID;
    private String _CallingPage;

    public void onCreate ( CATDialog source,
                            CATNotification event,
                            Object userData ) {
         Dialog=source;
        if(_trace.isActivated()) {
		debug=true;
	}
       // CallingPage is copied only when the session holds it; otherwise _CallingPage stays null.
       if((_Frame.getSession().getProperty("CallingPage")!=null)){
        _CallingPage=(String)_Frame.getSession().getProperty("CallingPage");
        }

        CATDocumentManager dm = CATDocumentManager.getDocumentManager (_Frame);
        // The dialog's document holds the workspace ID in binary-encoded form; decoding it gives
        // the key used for every workspace lookup below.
        WSID = new String(CATUtilities.decodeBinary(dm.getDocument(source)));
        ENOVMap wsMap=PPRAccessFactory.getAccess().getAllFromWorkspace(WSID);


        // The model is attached before the ACL is loaded; its row list is still empty from the
        // constructor at this point.
        _table.setModel(_model);

        try{
            if(_trace.isActivated())
                _trace.println("Ds onLoad");

            ENOVBLOBUtil blobUtil=new ENOVBLOBUtil(debug);

            if(_trace.isActivated())
                _trace.println("avant sc.getArgs");

            String args = PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_ACL");
            if(_trace.isActivated())
                _trace.println("aclFile="+args);

        // The Workspace_ACL property is an encoded blob string; it is decoded into an in-memory
        // stream, which _acl.unstream reads into the existing CATACL.
        ByteArrayInputStream aStream=blobUtil.Decode_in_FileInputStream1Time(args);
            
            _acl.unstream(aStream);

            aStream.close();

            // refresh rebuilds the entry rows and initialize rebuilds the matching names; both
            // walk the same _acl enumeration. For an ACL with entries A then B, row 0 is A and row
            // 1 is B in both columns.
            _model.refresh();
            _model.initialize();

            for (int i=0; i < _model.getRowCount(); i++) {
	      list_user.addElement(_model.getCell(i,0));
            }

        }catch(IOException e){
	
	  // A read failure is only logged; the dialog still sets its title and owner below with
	  // whatever the ACL held.
	  _trace.printStackTrace(e);
        }

        // The workspace name is appended directly to the localized prefix, with no separator added
        // here.
        _DialogFrame.setTitle(_DialogFrame.getNLS("Title","")+PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_Name"));
        String owner= PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_OwnerID");
        _OwnerLabel.setTitle(_OwnerLabel.getTitle()+owner);
  }

  /**
   * Replaces the ACL through the model, which rebuilds the entry rows; the name list is rebuilt
   * only by Model.initialize.
   */
  public void set ( CATACL m ) {
	    _model.set(m);
  }

  public  void onBack (  CATDialog         source,
                         CATNotification   event,
                         Object            userData ) { 

    CATDocumentManager dm = CATDocumentManager.getDocumentManager (source);
    if(_trace.isActivated())
        _trace.println("WSID : "+ WSID);

    		  // Pops the current page off the document manager's stack; nothing is written back.
    		  dm.unstack();
  }

    /**
     * Table model over the outer view's ACL: _list holds the CATACL.Entry objects, and the outer
     * long_name vector holds the matching user names.
     */
    private static class Model extends CATTableModel implements CATTableModelTypeExCollab{

        private Vector _list;
        private final ENOVWorkspacePropView outer;

        public Model (ENOVWorkspacePropView parent) {
            super();
            outer = parent;
            _list = new Vector();
	    // This runs during the outer object's field initialization, after _acl=null but before
	    // long_name is assigned, so long_name must not be touched from this constructor.
	    outer._acl= new CATACL();
            refresh();
        }

        public void set ( CATACL m ) {
	    outer._acl = m;
            refresh();
        }
	public void initialize() {
	  outer.long_name.removeAllElements();
	  Enumeration e = outer._acl.getEntries();
	  while (e.hasMoreElements()){
            String id= ((CATACL.Entry)e.nextElement())._sid;
		// Each entry's security ID is looked up in the session's user directory to get a display
		// name.
		String name = outer._Frame.getSession().getPO().getUserFromID(id).getName();
		outer.long_name.addElement(name);
	  }
	}

        private void refresh() {
            _list.removeAllElements();
            Enumeration e = outer._acl.getEntries();
            while (e.hasMoreElements()) {
                _list.addElement(e.nextElement());
            }
        }
        public int getRowCount() {
            return _list.size() ;
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnTitle(int col) {
            if (col == 0)
                return outer._table.getNLS("Identity","");
            else if (col == 1)
                return outer._table.getNLS("Authorization","");
            else
                return "";
        }

        /**
         * Column 0 comes from long_name and column 1 from the entry's security token name; any
         * other column gives an empty string. Row lig must be below the size of both lists.
         */
        public String getCell ( int lig, int col ) {
            String out;
            if (col == 0)
	      out = "" + outer.long_name.elementAt(lig);
            else if (col == 1)
                out = ((CATACL.Entry)_list.elementAt(lig))._st.getName();
            else
                out = "";
            return out;
        }

	 /**
	  * Only column 0, the identity, is reported as a live name.
	  */
	 public boolean isALiveName ( int l, int c ) {
          if (c==0)
            return true;
          else
            return false;
        }

   /**
    * Every cell uses render type 0.
    */
   public int getRenderType ( int l, int c ) {
          return 0;
        }
    }
}
