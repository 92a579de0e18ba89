/*
 * Turns a Workspace PortalUID into the XML description built by UIDTranslateUtils01, choosing the
 * route by the prefix of the UID's ID. For Document IDs in a format the viewer handles natively,
 * the XML carries an FFDocAccess URL. For other documents, the user's rights on the father
 * workspace are checked first. The document is then fetched from the web service registered for
 * the Workspace adapter, and its Document_BLOB is fed in as a stream, unzipped first when it is
 * compressed. Bookmark IDs resolve their stored Document_Path and are translated again as a new
 * UID, while Reference IDs turn that path into a path or URL entry.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.exception.TranslateServiceException;
import com.lanvebex.PPRNBbase.interfaces.ITranslateService;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBbase.utils.UIDTranslateServices;
import com.lanvebex.PPRNBbase.utils.UIDTranslateUtils01;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.PPRNBregistry.services.viewer.PPRViewerServices;
import com.lanvebex.PPRNPEWS.utils.PPRReplicaServices;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.ClassDefSet;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringHolder;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class WorkspaceTranslateService implements ITranslateService {
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceTranslateService");

    public String getName() {
        return "WorkspaceTranslateService";
    }

    public int getVersion() {
        return 0;
    }

    /**
     * Returns null when the adapter is not exactly Workspace or when the ID starts with none of
     * Document, Bookmark or Reference. In the non-native Document route, failures are written into
     * the XML through errorMessage instead of being thrown.
     */
    public String translate(PortalUID puid) throws TranslateServiceException {
        String result = null;
        String nick = (String) puid.extractParameters().get("Nickname");
        String adapter = puid.getAdapter();
        if (adapter.equals("Workspace")) {
            String xmlFile = null;
            if (puid.getID().startsWith("Document")) {
                String type = puid.getExtension();
                CATSession session = CATSession.getCurrentSession();
                // Non-native formats need the document content itself, so they go through the
                // authorized web-service fetch; native formats only need an access URL, built in
                // the else branch below.
                if (! PPRViewerServices.isViewerFormatNative(session, type)) {
                    String docID = puid.toString();
                    String status = "NONE";
                    UIDTranslateUtils01 utils = new UIDTranslateUtils01(nick, docID, type);
                    // The numeric user ID is concatenated into a String so it can be passed to
                    // getUserFromLogin.
                    String userID = "" + CATSession.getCurrentSession().getUserID();
                    // From here on, puid is the real UID taken from the tree UID, and wsID comes
                    // from it. wsID is used both for the rights check and as the web-service
                    // identifier, while docID keeps the original UID string for the XML.
                    puid = PortalUIDTreeUtils.extractRealPUID(puid);
                    String wsID = puid.toString();
                    String fatherWSID=  PPRAccessFactory.getAccess().getWSFatherIDWithDID(wsID);
                    CATIUser currentUser = CATSession.getCurrentSession().getPO().getUserFromLogin(userID);
                    // Access is decided on the father workspace of the document, not on the
                    // document itself; a refusal only records an AccessFailed message.
                    if (PPRAccessFactory.getAccess().IsWSAuthorized(currentUser,fatherWSID)) {
                        String friendlyName = "Workspace";
                        // The service name and the session token are both looked up under the
                        // adapter name Workspace, so the call goes to the service registered for
                        // that adapter with its token.
                        String wsName = WSRegisterManager.getRegisterManager(session).getWebServiceForAdapter(friendlyName);
                        SessionToken token = WSRegisterManager.getRegisterManager(session).getSessionToken(friendlyName);

                        IPPRGenericServices2 service = (IPPRGenericServices2) CATServiceManager.getInstance().findService(wsName);
                        Identifier docId = new Identifier();
                        // The identifier bytes come from String.getBytes, so they use the platform
                        // default charset.
                        docId.setIdentifier(wsID.getBytes());
                        ReplicaHolder docReplica = new ReplicaHolder();
                        Replica aReplica = null;
                        try {
            		       
            		                StringHolder f= new StringHolder();
            		                Status docStreamStatus = null;
            		                
            		                String docStreamStatusS1 = (docStreamStatus == null)?null:docStreamStatus.getStatus();
            		                System.err.println("WorkspaceTranslateService URL queryState="+docStreamStatusS1);
          		                // A status containing ko in any letter case counts as a failure;
          		                // when there is no status at all, the document stream is
          		                // requested.
          		                if ((docStreamStatusS1 == null) || (docStreamStatusS1.toLowerCase().indexOf("ko")!=-1)){
	            		                docStreamStatus=service.getDocumentStream(token, docId, docReplica);
	        		                
	            		                String docStreamStatusS = (docStreamStatus == null)?null:docStreamStatus.getStatus();
	            		                // A ko status from getDocumentStream is reported as
	            		                // AccessFailed together with the status text. Any other
	            		                // status, including none, goes on to read the replica
	            		                // filled into docReplica.
	            		                if ((docStreamStatusS!=null) && (docStreamStatusS.toLowerCase().indexOf("ko")!=-1)) {
	            		                    utils.errorMessage("AccessFailed", docStreamStatusS);
	            		                    } else {
	
	            		                		
	            		                aReplica = docReplica.getValue();
	           		                
	
	            		                if (aReplica != null) {
	            		                    // Only the first instance of the Document class is
	            		                    // read, and its Document_BLOB attribute holds the file
	            		                    // bytes; a missing class set, missing class or zero
	            		                    // instances leaves utils uninitialised.
	            		                    ClassDefSet categories = aReplica.getClasses();
	            		                    if (categories != null) {
	            		                        ClassDef DocumentClassDef = categories.getItem("Document");
	            		                        if (DocumentClassDef != null && DocumentClassDef.getInstances().getCount() > 0) {
	            		                            byte[] documentContent = (byte[])  PPRReplicaServices.getInstanceValue(DocumentClassDef.getInstances().getItem(0),"Document_BLOB");
	            		                            if (ENOVBLOBUtil.isCompressedFile(documentContent)) {
	            		                                ENOVBLOBUtil unzip = new ENOVBLOBUtil(false);
	            		                                ByteArrayInputStream zip = unzip.unzipIt(documentContent);
	            		                                // For a ByteArrayInputStream, available() is the
	            		                                // number of remaining bytes, so the single read
	            		                                // fills the whole buffer.
	            		                                byte[] baf = new byte[zip.available()];
	            		                                try {
	            		                                    zip.read(baf);
	            		                                    utils.initWithDefTypeStream(baf);
	            		                                    } catch (IOException e) {
	            		                                        utils.errorMessage("AccessFailed", e.getMessage());
	            		                                }
	            		                            } else
	            		                                utils.initWithDefTypeStream(documentContent);
	            		                        }
	            		                    }
		            		            
		
	            		                }
	            		                }
          		                } else {
            		                       Hashtable tab = new Hashtable(1);
            		                       
            		                       String vault_url = f.getValue();
            		                       String access_url = "";

            		                       if (vault_url!= null) {
            		                       
            		                       // The scheme is replaced by p/ for http and by ps/ for
            		                       // https; substring(7) and substring(8) also drop the
            		                       // two slashes after the colon.
            		                       if (vault_url.startsWith("http:")) vault_url="p/"+vault_url.substring(7);
            		                       else
            		                       if (vault_url.startsWith("https:")) vault_url="ps/"+vault_url.substring(8);

               	                   		int pos = vault_url.indexOf(":");
               	                   		if (pos!=-1) {
               	                   			String vault = vault_url.substring(0,pos);
               	                   			String doc_name = vault_url.substring(pos);
               	                   			// Dots are masked only in the part before the first
               	                   			// colon, so the lastIndexOf(".") below lands on the
               	                   			// document's extension rather than on a host dot.
               	                   			vault=vault.replace('.','*');
               	                   			vault_url=vault+doc_name;
               	                   		}
               	                   		System.err.println("after vault_url="+vault_url);
               	                   		vault_url=vault_url.replace(':','/');
               	                   		
               	                		// The document's own extension is swapped for the
               	                		// requested type; a name with no dot is left unchanged.
               	                		int pose = vault_url.lastIndexOf(".");
               	                		if (pose!=-1) {
               	                			String doc_name_no_extension = vault_url.substring(0,pose);
               	                			vault_url=doc_name_no_extension+"."+type;
               	                		}
            		                       access_url = CATServletManager.getURI(session, "RdAccess/"+vault_url);
            		                       }
            		                		System.err.println("access_url="+access_url);
            		                        // The access URL is stored wrapped in double quotes
            		                        // under the key f; it stays an empty quoted string
            		                        // when there is no vault URL.
            		                        tab.put("f",'"'+access_url+'"');
            		                        
            		                		utils.initWithDefTypeDMU(status,"Utility",tab);
          		                }
            		        } catch (Exception e) {
            		        	// Any exception from the lookups, the fetch or the decoding
            		        	// becomes an AccessFailed entry carrying the exception's message.
            		        	utils.errorMessage("AccessFailed",e.getMessage());
            		        }
                    } else
                        utils.errorMessage("AccessFailed", "You are not authorized to access this document");
                    // The XML is produced whether the content was loaded or an error was recorded.
                    xmlFile = utils.getXMLStream();
                    } else {
                    	String docID = puid.toString();

                    	UIDTranslateUtils01 utils = new UIDTranslateUtils01(nick, docID, type);

                    	String rootPath = "/";
                    	if (session != null) {
                    		rootPath = session.getEnv().getValue("CATServletRootURI", rootPath);
                    	}
    			
                    	
                    	// The UID string is encoded because it is placed in the DOCID query
                    	// parameter.
                    	String queryStringDAD = EncodeDecodeString.encode(docID);
                    	String access_dad_uri =  CATServletManager.getURI(session, "FFDocAccess?DOCID="+queryStringDAD);
                    	System.err.println("translate favorites url="+access_dad_uri);
                    	utils.initWithDefTypeUrl(access_dad_uri);
    			

                    	xmlFile = utils.getXMLStream();
                    }
            } else if (puid.getID().startsWith("Bookmark")) {
                PortalUID realPUID = PortalUIDTreeUtils.extractRealPUID(puid);
                // Only the first map returned for the real document is used, and its Document_Path
                // names the bookmarked target.
                ENOVMap map = (ENOVMap) PPRAccessFactory.getAccess().getAllFromDocument(realPUID.toString()).elementAt(0);
                String path = PPRAccessFactory.getAccess().getArgs(map, "Document_Path");
                PortalUID docPUID = PortalUIDServices.convertToUID(path);
                // The target path is converted to a UID and translated again with the current
                // session, so the result describes the bookmarked document instead of the
                // bookmark.
                xmlFile = UIDTranslateServices.translate(CATSession.getCurrentSession(), docPUID);
            } else if (puid.getID().startsWith("Reference")) {
                PortalUID realPUID = PortalUIDTreeUtils.extractRealPUID(puid);
                ENOVMap map = (ENOVMap) PPRAccessFactory.getAccess().getAllFromDocument(realPUID.toString()).elementAt(0);
                String path = PPRAccessFactory.getAccess().getArgs(map, "Document_Path");
                String docID = puid.toString();
                UIDTranslateUtils01 utils = new UIDTranslateUtils01(nick, docID);
                // The Java literal is two backslashes, so UNC-style paths become path entries with
                // status NONE and anything else becomes a URL entry.
                if (path.startsWith("\\\\"))
                    utils.initWithDefTypePath("NONE", path);
                else
                    utils.initWithDefTypeUrl(path);
                xmlFile = utils.getXMLStream();
            }
            result = xmlFile;
        }
        return result;
    }
}
