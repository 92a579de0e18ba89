/*
 * Implements the favorites service by handing bookmark creation to BookmarkService and reading
 * workspace data through the access object from PPRAccessFactory. A UID counts as a bookmark when
 * its adapter is "Workspace" and its ID starts with "Bookmark". getBookmarkOriginalUid resolves
 * such a UID to its target through the "Document_Path" value of the stored document record. The
 * document and folder-root lookups read only the first record of the returned container and copy
 * its non-null entries into a Hashtable as strings. Folder creation builds a GUID-based Workspace
 * UID and registers it as an admin folder.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.favorites.FavoritesServiceIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovcollaborativeworkspace.exception.BookmarkException;
import com.lanvebex.enovcollaborativeworkspace.services.BookmarkService;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.util.Hashtable;

public class FavoritesService implements FavoritesServiceIF
{
    /**
     * Reports failure as false instead of throwing: success becomes true only after
     * BookmarkService returns normally, and a BookmarkException is printed and swallowed.
     */
    public boolean bookmarkElement(CATSession session, PortalUID iUID, String iName, PortalUID iParent, String[] iTypes)
    {
        boolean success = false;
        try
        {
            BookmarkService.bookmarkElement(session, iUID, iName, iParent, iTypes);
            success = true;
        }
        catch (BookmarkException e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public boolean isBookmarkUID(PortalUID iUID)
    {
        boolean isBookmarkPUID = false;
        // Calling equals on the literal tolerates a null adapter. An ID starting with "Bookmark"
        // under adapter "Workspace" gives true; the same ID under any other adapter gives false.
        if (iUID != null && "Workspace".equals(iUID.getAdapter()))
        {
            String id = iUID.getID();
            isBookmarkPUID = id != null && id.startsWith("Bookmark");
        }
        return isBookmarkPUID;
    }

    /**
     * Non-bookmark UIDs come back unchanged, and so does a bookmark whose real UID or record
     * container is null. A null or empty first record gives null, meaning the target document is
     * gone.
     */
    public PortalUID getBookmarkOriginalUid(PortalUID iUID)
    {
        PortalUID returnedUid = iUID;
        if (isBookmarkUID(iUID))
        {
            // The bookmark UID is first reduced with PortalUIDTreeUtils.extractRealPUID, and its
            // full string, parameters included, is the lookup key.
            PortalUID realPUID = PortalUIDTreeUtils.extractRealPUID(iUID);
            if (realPUID != null)
            {
                // Uses the session-less access object, unlike the other lookups in this class,
                // which pass the session.
                ENOVContainer cont = PPRAccessFactory.getAccess().getAllFromDocument(realPUID.toString());
                if (cont != null)
                {
                    ENOVMap map = (ENOVMap) cont.elementAt(0);
                    if (map == null || map.isEmpty())
                    {
                        returnedUid = null;
                    }
                    else
                    {

                        returnedUid = PortalUIDServices.convertToUID(PPRAccessFactory.getAccess().getArgs(map, "Document_Path"));
                    }
                }
            }
        }
        return returnedUid;
    }

    /**
     * Retourne les UID des documents appartenant au folder dont l'UID est passé en param
     * @param iPUID
     * @param iLabel
     */
    public PortalUID[] getDocsFromFatherID(CATSession session, PortalUID iPUID, String iLabel)
    {
        PortalUID[] uids = null;

        ENOVContainer cont = null;
        // A non-null label selects the two-argument overload. Either way the folder is identified
        // by its UID string without parameters.
        if (iLabel != null)
        {
            cont = PPRAccessFactory.getAccess(session).getDocsFromWSID(iPUID.toStringWithoutParameters(), iLabel);
        }
        else
        {
            cont = PPRAccessFactory.getAccess(session).getDocsFromWSID(iPUID.toStringWithoutParameters());
        }

        // Returns null rather than an empty array when nothing is found, so callers must test for
        // null.
        if ((cont == null) || (cont.size() <= 0)) return uids;
        int size = cont.size();
        uids = new PortalUID[size];

        // Gives one UID per record, in container order, parsed from its "Document_ID" value, so
        // the array length equals the container size.
        for (int i = 0; i < size; i++)
        {
            ENOVMap map = (ENOVMap) cont.elementAt(i);
            String docID = PPRAccessFactory.getAccess(session).getArgs(map, "Document_ID");
            uids[i] = PortalUID.getPortalUID(docID);
        }
        return uids;
    }

    /***
     * Retourne les informations concernant le document dont l'UID est passé en paramètre
     * null en cas d'échec sinon hashtable des informations
     */
    public Hashtable getDocumentInformation(CATSession session, PortalUID iPUID)
    {
        Hashtable infoTable = null;
        // The UID string without parameters is the lookup key, so iPUID must not be null.
        ENOVContainer cont = PPRAccessFactory.getAccess(session).getAllFromDocument(iPUID.toStringWithoutParameters());
        if ((cont == null) || (cont.size() <= 0)) return infoTable;
        ENOVMap map = (ENOVMap) cont.elementAt(0);
        if (map == null || map.isEmpty()) return null;
        Object[] keys = map.keys();
        if (keys == null)
        {
            return null;
        }
        int size = keys.length;
        infoTable = new Hashtable(size);
        // Skips null keys and null values and stores both through toString, so the table maps
        // String to String. For example, a record with three keys, one of them holding null,
        // yields two entries.
        for (int j = 0; j < size; j++)
        {
            Object val = null;
            if (keys[j] != null) val = map.get(keys[j]);
            if (val != null) infoTable.put(keys[j].toString(), val.toString());
        }

        return infoTable;
    }

    public Hashtable getFolderRootInformation(CATSession session, int iFolderID)
    {

        Hashtable infoTable = null;
        // Copies entries the same way as getDocumentInformation, but looks up the workspace root
        // by the folder number as a decimal string (42 becomes "42"), and echoes each pair to
        // standard error.
        ENOVContainer cont = PPRAccessFactory.getAccess(session).getAllWorkspaceRoot("" + iFolderID);
        if ((cont == null) || (cont.size() <= 0)) return infoTable;
        ENOVMap map = (ENOVMap) cont.elementAt(0);
        if (map == null || map.isEmpty()) return null;
        Object[] keys = map.keys();
        if (keys == null)
        {
            return null;
        }
        int size = keys.length;
        infoTable = new Hashtable(size);
        for (int j = 0; j < size; j++)
        {
            Object val = null;
            if (keys[j] != null) val = map.get(keys[j]);
            System.err.println("getFolderRootInformation [" + keys[j] + "]=" + val);
            if (val != null) infoTable.put(keys[j].toString(), val.toString());
        }

        return infoTable;
    }

    public PortalUID createFolder(CATSession session, String iNickName, String iLabel, String iFolderName, PortalUID iParent)
    {
        // Not implemeted
        return null;
    }

    public PortalUID createFolder(CATSession session, String iLabel, String iFolderName, String iID, int iFolderPlaceType)
    {

        String guid = GUIDGenerator.generate();
        // The ID has the form "Workspace#Workspace_ID#" followed by the GUID, with iID as the last
        // argument.
        PortalUID uid = PortalUID.getPortalUID("Workspace", "default", "Workspace" + "#" + "Workspace_ID" + "#" + guid, iID);
        uid.addParameter("Nickname", "Remote File Place");
        // Registration uses the string without parameters, so the "Nickname" parameter is carried
        // only by the returned UID. The place type is passed as a decimal string.
        PPRAccessFactory.getAccess(session).CreateAdminFolder(iLabel, iFolderName, uid.toStringWithoutParameters(), iFolderPlaceType+"");
        return uid;

    }
}
