// Stand-in for the portal platform's class UIDTranslateServices: asks the translate service
// declared for the PortalUID's adapter.
package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.PPRNBbase.exception.TranslateServiceException;
import com.lanvebex.PPRNBbase.interfaces.ITranslateService;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.catjsystem.CATSession;

public class UIDTranslateServices {

    /** The XML description of the object; null when no translate service is declared for its adapter. */
    public static String translate(CATSession session, PortalUID uid) throws TranslateServiceException {
        if (uid == null) {
            throw new TranslateServiceException("nothing to translate");
        }
        ITranslateService service = (ITranslateService) PPRExtensions.get("TranslateService." + uid.getAdapter());
        return service == null ? null : service.translate(uid);
    }
}
