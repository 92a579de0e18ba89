package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyBookmarkManager;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.internal.BookmarkSecurityService;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.IdentifierArrayHolder;
import com.lanvebex.pprgenericws.Status;

import java.util.Vector;

/**
 * Bookmark persistence for the "Workspace" adapter. It goes through the registered web service, or
 * through PPRAccess for the admin "Search" folder.
 */
public class WorkspacePersistencyManagerImpl extends PPRPersistencyBookmarkManager
{
	private String _adapter = "Workspace";
	private SessionToken _defaultSessionToken = null;

	/**
	 * Get the SessionToken linked to the adapter
	 * 
	 * @param iSession
	 *            The session
	 * @return The SessionToken object
	 */
	private SessionToken getSessionToken(CATSession iSession)
	{
		// Falls back to the token made in init when the registry has none for the adapter. Before
		// init, that fallback is null.
		SessionToken sessToken = WSRegisterManager.getRegisterManager(iSession).getSessionToken(_adapter);
		if (sessToken == null)
		{
			sessToken = _defaultSessionToken;
		}

		return sessToken;
	}

	/**
	 * Get the WS proxy linked to the adapter and the sessionToken
	 * 
	 * @param iSession
	 *            The session
	 * @param iSessToken
	 *            The SessionToken object
	 * @return The WS proxy object
	 */
	private static final IPPRGenericServices2 getProxy(CATSession iSession, SessionToken iSessToken, String iAdapter)
	{
		IPPRGenericServices2 proxy = null;
		String webService = WSRegisterManager.getRegisterManager(iSession).getWebServiceForAdapter(iAdapter);
		// The proxy is null when there is no token or no web service registered for the adapter.
		if ((iSessToken != null) && (webService != null))
		{
			proxy = (IPPRGenericServices2) CATServiceManager.getInstance().findService(webService);

			if (_trace.isTracing(1))
			{
				_trace.traceText(webService + " proxy null?" + (proxy == null));
			}
		}
		return proxy;
	}

	/**
	 * Inits the service
	 */
	public void init(CATEnvironment iEnv)
	{
		if (_trace.isTracing(1))
		{
			_trace.traceText("WorkspacePersistencyManagerImpl.init");
		}
		_adapter = "Workspace";
		this._defaultSessionToken = new SessionToken();
	}

	public void destroy()
	{
		if (_trace.isTracing(1))
		{
			_trace.traceText("WorkspacePersistencyManagerImpl.destroy");
		}
	}
	
	/**
	 * Création d'un bookmark
	 * 
	 * @param iSession
	 *            session utilisateur
	 * @param iUID
	 *            élément référencé
	 * @param iName
	 *            nom du favori
	 * @param folderType
	 *            type de dossier
	 * 
	 * @return référence du favori
	 */
	@SuppressWarnings("nls")
	public PortalUID createBookmark(CATSession iSession, PortalUID iUID, String iName, String folderType) throws CATPPRAccessError
	{
		if (_trace.isTracing(1))
		{
			_trace.traceText("WorkspacePersistencyManagerImpl.createBookmark uid=" + iUID);
		}
		PortalUID res = null;

		SessionToken sessToken = getSessionToken(iSession);
		IPPRGenericServices2 proxy = getProxy(iSession, sessToken, _adapter);

		// Without a proxy, nothing is created and null is returned without an error.
		if (proxy != null)
		{
			// create replica
			Replica docReplica = new Replica("Bookmark");
			// create replica ClassDef
			ClassDef docClassDef = docReplica.createClassDef("Bookmark");
			// Add Name attribute
			AttributeDefList attrList = docClassDef.getAttributes();

			AttributeDef nameAtt = new AttributeDef("DNAME", AttributeType.String);
			attrList.add(nameAtt);

			// Add Path attribute
			AttributeDef pathAtt = new AttributeDef("DPATH", AttributeType.String);
			attrList.add(pathAtt);

			// add Owner attribute
			AttributeDef ownerAtt = new AttributeDef("DOWNER", AttributeType.String);
			attrList.add(ownerAtt);

			// add Type attribute
			AttributeDef typeAtt = new AttributeDef("DTYPE", AttributeType.String);
			attrList.add(typeAtt);

			// add MimeType attribute
			AttributeDef mimeAtt = new AttributeDef("DMIMETYPE", AttributeType.String);
			attrList.add(mimeAtt);

			// add Check attribute
			AttributeDef checkAtt = new AttributeDef("DCHECK", AttributeType.String);
			attrList.add(checkAtt);

			// add FolderType attribute
			AttributeDef folderTypeAtt = new AttributeDef("FOLDERTYPE", AttributeType.String);
			attrList.add(folderTypeAtt);

			// add Wid attribute
			AttributeDef widAtt = new AttributeDef("WID", AttributeType.String);
			attrList.add(widAtt);

			// Create a document instance
			Instance docInstance = docClassDef.createInstance();
			// Name, path, type, MIME type and folder type stay unset when their inputs are null.
			// The owner is always the session user ID, and the check value is always
			// "NOCHECK-OUT".
			if (iName != null)
			{
				docInstance.setValue(nameAtt, iName);
			}
			if (iUID != null)
			{
				docInstance.setValue(pathAtt, iUID.toString());
				docInstance.setValue(typeAtt, iUID.getType());
				docInstance.setValue(mimeAtt, iUID.getExtension());
			}

			docInstance.setValue(ownerAtt, iSession.getUserID());
			docInstance.setValue(checkAtt, "NOCHECK-OUT");
			if (folderType != null)
			{
				docInstance.setValue(folderTypeAtt, folderType);
			}

			docInstance.setValue(widAtt, "foo");

			IdentifierArrayHolder identifiersHolder = new IdentifierArrayHolder();

			Identifier[] ids = null;
			try
			{
				// Create the bookmark through the web service
				Status status = proxy.createObjects(sessToken, docReplica, identifiersHolder);

				// Any status text containing "failed" in any case, e.g. "Creation FAILED", raises
				// CATPPRAccessError. A null status or null status text counts as success.
				String s = status == null ? null : status.getStatus();
				if (s != null)
				{
					if (s.toLowerCase()
							.indexOf("failed") != -1)
					{
						throw new CATPPRAccessError(new Exception("createBookmark error " + s), "WorkspacePersistency", "createBookmark_error");
					}
				}
			}
			catch (CATServiceException e)
			{
				throw new CATPPRAccessError(e, "WorkspacePersistency", "createBookmark_error");
			}

			ids = identifiersHolder.getValue();

			// Even with a non-failing status, an empty or missing identifier array is an error.
			if ((ids == null) || (ids.length == 0))
			{
				throw new CATPPRAccessError(new Exception("createDocument error ids=" + ids), "WorkspacePersistency", "createBookmark_error");
			}

			_trace.traceText("createDocument result=" + new String(ids[0].getIdentifier()));
			// Only the first returned identifier is used.
			String docID = new String(ids[0].getIdentifier());
			res = PortalUIDServices.convertToUID(docID);

			Vector info = new Vector();
			// Subscribers receive the vector [name, new document ID], and only after creation has
			// succeeded.
			info.addElement(iName);
			info.addElement(docID);
			// Notification vers les composants abonnés
			CATCallbackSource source = CATHookup.getHookup(iSession);
			source.sendNotification(new ENOVWorkspaceNotification(info));
		}
		return res;

	}

	/**
	 * Deletes the temporary entities that were used by the Search Dialog
	 * 
	 * @param iSession
	 *            The session
	 * @param iFolderType
	 *            The type of folder
	 * @throws CATPPRAccessError
	 */
	@SuppressWarnings("nls")
	public void deleteAdminFolderContent(CATSession iSession, String iFolderType) throws CATPPRAccessError
	{
		if (_trace.isTracing(1))
		{
			_trace.traceText("WorkspacePersistencyManagerImpl.deleteAdminFolderContent iFolderType=" + iFolderType);
		}

		PPRAccess access = PPRAccessFactory.getAccess();
		if (access != null)
		{
			try
			{
				// Always empties the "Search" folder. iFolderType is only traced.
				access.deleteContainAdministratorWS("Search");
			}
			catch (Exception e)
			{
				// Any failure is rewrapped with the "saveToFavorites_error" key.
				throw new CATPPRAccessError(e, "WorkspacePersistency", "saveToFavorites_error");
			}

		}
		else
		{
			throw new CATPPRAccessError(new Exception("No access to Favorites"), "WorkspacePersistency", "saveToFavorites_error");
		}
	}

	/**
	 * Creates a bookmark inside the Search folder
	 * 
	 * @param iSession
	 *            The session
	 * @param iUID
	 *            The element to point to
	 * @param iName
	 *            The bookmark name
	 * @param iFolderType
	 *            The type of folder
	 * @return The bookmark created
	 * @throws CATPPRAccessError
	 */
	@SuppressWarnings("nls")
	public PortalUID createBookmarkInAdminFolder(CATSession iSession, PortalUID iUID, String iName, String iFolderType) throws CATPPRAccessError
	{
		PortalUID res = null;

		if (_trace.isTracing(1))
		{
			_trace.traceText("WorkspacePersistencyManagerImpl.createBookmarkInAdminFolder uid=" + iUID);
		}

		PPRAccess access = PPRAccessFactory.getAccess();
		if (access != null)
		{
			try
			{
        // Always targets the "Search" folder. A null iUID fails inside the try, so it surfaces as
        // CATPPRAccessError.
        String id = access.CreateDocDefaultAdminFolder(iName, iUID.toString(), "Search", "NOCHECK-OUT", iUID.getType());
				res = PortalUIDServices.convertToUID(id);
			}
			catch (Exception e)
			{
				throw new CATPPRAccessError(e, "WorkspacePersistency", "saveToFavorites_error");
			}

		}
		else
		{
			// A null access object is reported as an error, never as a null result.
			throw new CATPPRAccessError(new Exception("No access to Favorites"), "WorkspacePersistency", "saveToFavorites_error");
		}
		return res;
	}

	/**
	 * check if the user is allowed to bookmark an element
	 * 
	 * @param iSession
	 *            The session
	 * @param iBookmarkName
	 *            The bookmark name
	 * @return a boolean
	 */
	public boolean isAuthorizedToBookmark(CATSession iSession, String iBookmarkName) throws CATPPRAccessError
	{
		// Uid of the element we want to bookmark (object of the security test)
		PortalUID parentUid = (PortalUID) iSession.getProperty("SetAsCurrentNode");
		// With no current node in the session, or with a node whose ID starts with "root", only
		// the name is checked for non-null.
		if (parentUid != null)
		{
			// The current node's ID must not be null.
			if (parentUid.getID()
					.startsWith("root"))
			{
				return (iBookmarkName != null);
			}
			boolean result = BookmarkSecurityService.isAuthorizedToCreateBookmark(iSession, parentUid);
			if (!result)
			{
				// Refusal throws instead of returning false, so false means only that the name was
				// null.
				throw new CATPPRAccessError(null, "WorkspacePersistency", "bookmark_notauthorized");
			}
			return result;
		}
		return (iBookmarkName != null);
	}
}
