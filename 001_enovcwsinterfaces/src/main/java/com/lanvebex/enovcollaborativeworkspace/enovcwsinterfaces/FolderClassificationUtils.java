/*
 * Keeps a persistent mapping from folder categories and item types to integer root numbers, stored
 * in CATSetting repositories so that it outlives the process. Names are lowercased before every
 * read or write, so "Network" and "network" share one entry. Construction seeds the legacy
 * categories with fixed roots 0 to 7. Any other name receives the next number from a counter kept
 * in a separate repository. Lookups return -1 when nothing is stored or a setting call fails.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

public class FolderClassificationUtils
{
	private static final String TYPE2ROOT_REP     = "FavoritesType2Root";
	private static final String CATEGORY2ROOT_REP = "FavoritesCategory2Root";
	
	private static final String AVAILABLEROOT_REP = "FavoritesAvailableRoot";
	
	private static final String NEXTROOT_ATTR     = "NextRoot";
	
	/**
	 * Created on the first getInstance call and then kept; later calls ignore their session, so
	 * every caller shares the settings of the first caller's environment.
	 */
	private static FolderClassificationUtils singleton = null;
	
	private CATSetting                       settings = null;
	
	private FolderClassificationUtils(CATEnvironment targetEnv) {
		settings = new CATSetting(targetEnv,true);
		initWithCompatibilityContent();
	}
	
	public static FolderClassificationUtils getInstance(CATSession session) {
		if(singleton==null) {
			singleton = new FolderClassificationUtils(session.getEnv());
		}
		return singleton;
	}
	
	/**
	 * An existing stored value for a name is kept, because declareCategory writes only when its
	 * read comes back negative.
	 */
	private void initWithCompatibilityContent() {
		// Old root and default folder
		declareCategory("root", 0);
		declareCategory("userdefault", 1);
		
        // Old network / search content
        declareCategory("network",  2);
        declareCategory("search",   3);

    	// Old "my" network / search content
    	declareCategory("mynetwork",4);
    	declareCategory("mysearch", 5);
    	
    	// Old history
    	declareCategory("history",  6);
    	
    	// Old administrator content
        declareCategory("admindefault", 7);
	}
	
	private int getAFreeRoot() {
		// With nothing stored, the read yields 8, the pre-increment stores 9 and 9 is returned;
		// the next call reads 9, stores 10 and returns 10. If a setting call throws, the value
		// reached so far is returned unsaved.
		int freeRoot = 8;
		try {
			freeRoot = settings.getInt(AVAILABLEROOT_REP, NEXTROOT_ATTR, freeRoot);
			settings.setInt(AVAILABLEROOT_REP,NEXTROOT_ATTR,++freeRoot);
			settings.saveRepo(AVAILABLEROOT_REP);
		} catch (CATSettingException ex) {
		}
		return freeRoot;
	}
	
	public int declareType(String type) {
		return declareType(type,-1);
	}
	
	public int declareType(String type,int root) {
		int returnCode = -1;
		if(type==null)
			return returnCode;
		String key=type.toLowerCase();
		try {
			returnCode = settings.getInt(TYPE2ROOT_REP, key, returnCode);
			// A stored non-negative root is returned unchanged and the root argument is ignored;
			// only a missing entry leads to a write and a save.
			if(returnCode<0) {
				if(root<0) {
					root = getAFreeRoot();
				}
				settings.setInt(TYPE2ROOT_REP, key ,root);
				settings.saveRepo(TYPE2ROOT_REP);
				returnCode = root;
			}
		} catch (CATSettingException ex) {
			returnCode = -1;
		}
		return returnCode;
	}
	
	public int declareCategory(String category) {
		return declareCategory(category,-1);
	}
	
	/**
	 * Private so that only the seeding step can pin an explicit root; the public overload passes
	 * -1 and so takes a counter value.
	 */
	private int declareCategory(String category,int root) {
		int returnCode = -1;
		if(category==null)
			return returnCode;
		String key = category.toLowerCase();
		try {
			returnCode = settings.getInt(CATEGORY2ROOT_REP, key, returnCode);
			if(returnCode<0) {
				if(root<0) {
					root = getAFreeRoot();
				}
				settings.setInt(CATEGORY2ROOT_REP,key,root);
				settings.saveRepo(CATEGORY2ROOT_REP);
				returnCode = root;
			}
		} catch (CATSettingException ex) {
			returnCode = -1;
		}
		return returnCode;
	}
	
	public int getRootForType(String t) {
		int returnCode = -1;
		if(t==null)
			return returnCode;
		try {
			returnCode = settings.getInt(TYPE2ROOT_REP, t.toLowerCase(), returnCode);
		} catch (CATSettingException ex) {
		}
		return returnCode;
	}
	
	public int getRootForCategory(String c) {
		int returnCode = -1;
		if(c==null)
			return returnCode;
		try {
			returnCode = settings.getInt(CATEGORY2ROOT_REP, c.toLowerCase(), returnCode);
		} catch (CATSettingException ex) {
		}
		return returnCode;
	}

}
