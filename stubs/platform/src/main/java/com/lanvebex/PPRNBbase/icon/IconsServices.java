// Stand-in for the portal platform's class IconsServices: the portal's icons of object types and
// file extensions.
package com.lanvebex.PPRNBbase.icon;

import com.lanvebex.catjsystem.CATSession;

import java.util.Map;

public class IconsServices {

    private static final Map<String, String> ICONS = Map.of(
            "bookmark", "icons/small/I_PNRFavBkmk.gif",
            "sharedworkspace", "icons/small/I_PNRFavShared.gif",
            "currentsharedworkspace", "icons/small/I_PNRFavCurrentShared.gif",
            "pdf", "icons/small/I_PDF.gif",
            "txt", "icons/small/I_Text.gif",
            "doc", "icons/small/I_Word.gif",
            "xls", "icons/small/I_Excel.gif",
            "zip", "icons/small/I_Zip.gif",
            "catpart", "icons/small/I_CATPart.gif");

    /** The icon of the type or extension, null when the portal has none. */
    public static String getIconName(CATSession session, String typeOrExtension) {
        return getIconName(session, typeOrExtension, null);
    }

    public static String getIconName(CATSession session, String typeOrExtension, String defaultIcon) {
        String icon = typeOrExtension == null ? null : ICONS.get(typeOrExtension.toLowerCase());
        return icon == null ? defaultIcon : icon;
    }
}
