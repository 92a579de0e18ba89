// Stand-in for the portal platform's interface FavoritesServiceIF: the favorites service a plug-in
// declares to the host (extension point "FavoritesService").
package com.lanvebex.PPRNBbase.favorites;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;

public interface FavoritesServiceIF {

    boolean bookmarkElement(CATSession session, PortalUID uid, String name, PortalUID parent, String[] types);

    boolean isBookmarkUID(PortalUID uid);

    PortalUID getBookmarkOriginalUid(PortalUID uid);

    PortalUID[] getDocsFromFatherID(CATSession session, PortalUID father, String label);

    Hashtable getDocumentInformation(CATSession session, PortalUID uid);

    Hashtable getFolderRootInformation(CATSession session, int folderID);

    PortalUID createFolder(CATSession session, String nickName, String label, String folderName, PortalUID parent);

    PortalUID createFolder(CATSession session, String label, String folderName, String id, int folderPlaceType);
}
