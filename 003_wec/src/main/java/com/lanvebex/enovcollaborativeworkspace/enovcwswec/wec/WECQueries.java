/*
 * Builds a document search from keywords, a type and a match mode, runs it through the web service
 * registered for the "Workspace" adapter, and turns the returned replica into PortalUIDs. Callers
 * chain computeCriteria, performSearch and extractWECUidsFromReplica in that order.
 * computeCriteria returns null when no keywords are given, performSearch returns null when the
 * service or token is missing or the call fails, and extractWECUidsFromReplica returns null for a
 * null replica or one with no Document class.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBbase.favorites.FavoritesUIDManager;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.PPRNPEWS.utils.PPRReplicaServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.InstanceSet;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.SelectExpression;

import java.util.Vector;

/**
 * Services for WEC-related query building/execution
 */
public class WECQueries
{
  /**
   * Match modes, sent as a decimal string in the SearchType condition.
   */
  public static final int SEARCH_AT_LEAST_ONE = 0;
  public static final int SEARCH_AT_LEAST_ALL = 1;
  public static final int SEARCH_EXACTLY      = 2;
  
  ////////////////////////////////////////////////////////////////////////////
  // Query building
  ////////////////////////////////////////////////////////////////////////////
  public static PPRCriteria computeCriteria(String[] metadata, String type)
  {
    // Defaults to SEARCH_AT_LEAST_ALL.
    return computeCriteria(metadata, type, SEARCH_AT_LEAST_ALL);
  }
  
  public static PPRCriteria computeCriteria(String[] metadata, String type, int searchmode)
  {
    PPRCriteria pc = null;
    // Without at least one keyword no criteria are built and null is returned, even when a type is
    // given.
    if ( metadata!=null && metadata.length!=0 )
    {
      pc = new PPRCriteria(2);
      pc.setTypeName("Document");
      pc.setMultiOperator("AND");
      if ( type!=null && type.length()>0 )
      {
        // The type is matched against the document mime type, which is where WECServices.saveWEC
        // stores the WEC type.
        PPRCriteriaCondition typeCond = new PPRCriteriaCondition("Document_Mimetype", "=", type);
        pc.addCondition(typeCond);
      }
      for ( int i = 0; i < metadata.length; i++ )
      {
        String meta = metadata[i];
        // Null or empty keywords are skipped. For example, keywords {"a", "", "b"}, type "t" and
        // mode 1 give the conditions Document_Mimetype=t, Document_Meta=a, Document_Meta=b and
        // SearchType=1, joined by AND.
        if ( meta!=null && meta.length()>0 )
        {
          PPRCriteriaCondition metaCond = new PPRCriteriaCondition("Document_Meta", "=", meta);
          pc.addCondition(metaCond);
        }
      }
      // Search mode condition
      PPRCriteriaCondition modeCond = new PPRCriteriaCondition("SearchType", "=", searchmode + "");
      pc.addCondition(modeCond);
    }
    return pc;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Execute search query
  ////////////////////////////////////////////////////////////////////////////
  public static Replica performSearch(CATSession ctx, PPRCriteria query)
  {
    // The web service name and the session token are both looked up for the "Workspace" adapter. A
    // missing token or service makes the method return null instead of throwing.
    String ws = WSRegisterManager.getRegisterManager(ctx).getWebServiceForAdapter(ctx, "Workspace");
    SessionToken token = WSRegisterManager.getRegisterManager(ctx).getSessionToken("Workspace");
    if ( token==null )
      return null;
    IPPRGenericServices2 wss = (IPPRGenericServices2)CATServiceManager.getInstance().findService(ws);
    if ( wss==null )
      return null;
    SelectExpression selExp = new SelectExpression(PPRCriteria.getXmlApplication().getXml(query, false));
    ReplicaHolder rph = new ReplicaHolder();
    try
    {
      // A CATServiceException is swallowed and reported to the caller as a null replica.
      wss.queryObjects(token, selExp, -1, -1, rph);
    }
    catch (CATServiceException e)
    {
      return null;
    }
    return rph.getValue();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Replica processing
  ////////////////////////////////////////////////////////////////////////////
  public static PortalUID[] extractWECUidsFromReplica(CATSession ctx, Replica rep)
  {
    if ( rep==null )
      return null;
    // Only instances of the Document class are read; a replica without that class gives null.
    ClassDef def = rep.getClasses().getItem("Document");
    if ( def==null )
      return null;
    // Get column names
    int uidIndex = PPRReplicaServices.getAttributeIndex(def.getAttributes(), "DOCPath");
    int uidRealIndex = PPRReplicaServices.getAttributeIndex(def.getAttributes(), "UID");
    // Properly process columns
    Vector v = new Vector();
    InstanceSet is = def.getInstances();
    int nbres = is.getCount();
    for ( int i=0; i<nbres; i++ )
    {
      Instance inst = is.getItem(i);
      String uid = (String)inst.getValue(uidIndex);
      // A non-empty DOCPath is used directly. Otherwise the UID column is read as a favorite and
      // resolved to its original through FavoritesUIDManager. Values that do not parse, and
      // favorites that do not resolve, are dropped, so the array can be shorter than the instance
      // count or empty.
      if ( uid!=null && uid.length()>0 )
      {
        // First priority to the DOCPath
        PortalUID wid = PortalUID.getPortalUID(uid);
        if ( wid!=null )
        {
          v.addElement(wid);
        }
      }
      else
      {
        // Else, get the real UID, it might be a favorite
        PortalUID favUid = PortalUID.getPortalUID((String)inst.getValue(uidRealIndex));
        if ( favUid!=null )
        {
          PortalUID real = FavoritesUIDManager.getOriginalPortalUID(ctx, favUid);
          if ( real!=null )
          {
            v.addElement(real);
          }
        }
      }
    }
    PortalUID[] retval = new PortalUID[v.size()];
    v.copyInto(retval);
    return retval;
  }

}
