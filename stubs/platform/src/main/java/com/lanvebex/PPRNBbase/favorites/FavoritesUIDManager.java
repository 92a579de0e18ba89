// Stand-in for the portal platform's class FavoritesUIDManager: asks the declared favorites
// service for the element a favorite points to.
package com.lanvebex.PPRNBbase.favorites;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.catjsystem.CATSession;

public class FavoritesUIDManager {

    /** The element the favorite points to; null when no favorites service is declared. */
    public static PortalUID getOriginalPortalUID(CATSession session, PortalUID favorite) {
        FavoritesServiceIF service = (FavoritesServiceIF) PPRExtensions.get("FavoritesService");
        return service == null ? null : service.getBookmarkOriginalUid(favorite);
    }
}
