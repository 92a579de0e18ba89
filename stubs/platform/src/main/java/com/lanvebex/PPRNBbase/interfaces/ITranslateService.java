// Stand-in for the portal platform's interface ITranslateService: turns a PortalUID of an adapter
// into the XML description of what it shows (extension point "TranslateService.<adapter>").
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.TranslateServiceException;
import com.lanvebex.PPRNBbase.uid.PortalUID;

public interface ITranslateService {

    String getName();

    int getVersion();

    String translate(PortalUID uid) throws TranslateServiceException;
}
