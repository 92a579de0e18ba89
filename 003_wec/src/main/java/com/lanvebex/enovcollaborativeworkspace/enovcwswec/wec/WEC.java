/*
 * Holds one WEC in memory: a mandatory type, an optional name, description and keyword list, and
 * two byte buffers for specifications and results. Each buffer is either kept inline or stored as
 * a separate document in the persistency service and referenced by a PortalUID. The setters only
 * replace a buffer and raise its commit flag, while the getters load a buffer from its ID when
 * only the ID is known. exportToXMLDocument first calls commit, which moves buffers over the
 * threshold out to the persistency layer, and then writes each buffer as base64 text or as its
 * external ID; importFromXMLDocument rebuilds the fields from that XML, and cleanup removes the
 * external documents.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.pprnbpersistency.DocumentDescription;
import com.lanvebex.pprnbpersistency.PersistencyService;
import com.lanvebex.pprnbpersistency.exception.PersistencyException;
import com.lanvebex.pprnbpersistency.interfaces.DocumentStreamerIF;

import java.util.Enumeration;
import java.util.Vector;

/**
 * WEC representation plus single object persistency services.
 * 
 */
public class WEC
{
  // PLM adapter information
  //
  // Threshold size for external storage (becomes always external)
  public static final int    MAX_SIZE_FOR_INTERNAL = 1024;
  // Used to create PortalUIDs of class 'wec'
  public static final String ADAPTER_NAME          = "wec";
  // Mime types, used for external storage
  private static final String SPECIFICATIONS_MIMETYPE = "wec-specifications";
  private static final String RESULTS_MIMETYPE = "wec-results";

  // The WEC content
  //
  // Its type
  private String type = null;
  // Its user-friendly name
  private String name = null;
  // Its description
  private String description = null;
  // The metadata: list of keywords, may be null
  private String[] metadata = null;
  // The specifications: contents of the file, internally or externally stored
  private PortalUID specID = null;
  /**
   * In-memory bytes of the specifications. After an import with external storage this stays null
   * until getSpecifications loads it from specID.
   */
  private byte[] specStorage = null;
  /**
   * Raised by setSpecifications and cleared at the end of every commit, so commit only reconsiders
   * where a buffer is stored when it has changed since the last commit.
   */
  private boolean needSpecCommit = false;
  // The results: contents of the file, internally or externally stored
  private PortalUID resultID = null;
  /**
   * In-memory bytes of the results; filled lazily from resultID in the same way as specStorage.
   */
  private byte[] resultStorage = null;
  /**
   * Raised by setResults and cleared by commit, like needSpecCommit.
   */
  private boolean needResultCommit = false;

  ////////////////////////////////////////////////////////////////////////////
  // Constructor & simple get/set methods
  ////////////////////////////////////////////////////////////////////////////
  
  public WEC(String type) throws WECException
  {
  	// A null or empty type raises INVALID_TYPE, so importFromXMLDocument also fails when the type
  	// attribute yields null or an empty string.
  	if ( type!=null && type.length()>0 )
  	{
  		this.type = type;
  	}
  	else
  	{
  		throw new WECException(WECException.INVALID_TYPE);
  	}
  }
  
  public String getType()
  {
  	return type;
  }
  
  public void setName(String name)
  {
  	this.name = name;
  }
  public String getName()
  {
  	return name;
  }
  public void setDescription(String description)
  {
  	this.description = description;
  }
  public void setMetadata(String[] metadata)
  {
  	this.metadata = metadata;
  }
  public String getDescription()
  {
  	return description;
  }
  public String[] getMetadata()
  {
  	return metadata;
  }

  ////////////////////////////////////////////////////////////////////////////
  // File content manipulation
  ////////////////////////////////////////////////////////////////////////////

  public void setSpecifications(CATSession ssn, byte[] buffer) throws WECException
  {
  	// Only the array reference is kept and the session is not used here. Whether the bytes stay
  	// inline or go external is decided later, by commit.
  	specStorage = buffer;
  	needSpecCommit = true;
  }

  public void setResults(CATSession ssn, byte[] buffer) throws WECException
  {
    resultStorage = buffer;
    needResultCommit = true;
  }

  public byte[] getSpecifications(CATSession ssn) throws WECException
  {
    // The bytes are loaded only when nothing is in memory but an external ID is known, and are
    // then cached in specStorage, so later calls do not reach the persistency service again. If
    // the service or the loaded description is null, the method returns null without raising an
    // error.
    if ( specStorage==null && specID!=null )
    {
      try
      {
        PersistencyService srv = PersistencyService.getPersistencyService(ssn);
        DocumentDescription dd = null;
        if ( srv!=null )
          dd = srv.loadDocument(ssn, specID);
        if ( dd!=null )
        {
          specStorage = streamToArray(ssn, dd);
        }
      }
      catch (PersistencyException e)
      {
        throw new WECException(WECException.RESTORE_FAILED, e);
      }
    }
  	return specStorage;
  }
  
  public byte[] getResults(CATSession ssn) throws WECException
  {
    // Lazy load of the results buffer from resultID, using the same rules as getSpecifications.
    if ( resultStorage==null && resultID!=null )
    {
      try
      {
        PersistencyService srv = PersistencyService.getPersistencyService(ssn);
        DocumentDescription dd = null;
        if ( srv!=null )
          dd = srv.loadDocument(ssn, resultID);
        if ( dd!=null )
        {
          resultStorage = streamToArray(ssn, dd);
        }
      }
      catch (PersistencyException e)
      {
        throw new WECException(WECException.RESTORE_FAILED, e);
      }
    }
  	return resultStorage;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Package access to persistency services
  ////////////////////////////////////////////////////////////////////////////
  
  void commit(CATSession ssn) throws WECException
  {
    // Only buffers strictly larger than MAX_SIZE_FOR_INTERNAL go to the persistency layer. A
    // 1024-byte buffer is never uploaded here and stays in memory, while a 1025-byte one is
    // uploaded. A buffer that replaces an externally stored one removes it and drops its ID. The
    // results block below follows the same rule.
    if ( needSpecCommit && specStorage != null && (specStorage.length>MAX_SIZE_FOR_INTERNAL || specID!=null) )
    {
      try
      {
        DocumentDescription dd = new DocumentDescription(getName(), SPECIFICATIONS_MIMETYPE);
        dd.setData(specStorage);
        // Delete previous version, if any
        PersistencyService srv = PersistencyService.getPersistencyService(ssn);
        if ( srv!=null && specID!=null )
        {
          try
          {
            srv.removeDocument(ssn, specID);
            // The ID is cleared only when removal succeeds. A failed removal is ignored and specID
            // is still replaced below, so the old document is no longer referenced.
            specID = null;
          }
          catch (PersistencyException e)
          {
            // well.. we've tried.    
          }
        }
        // If the service is missing, or the new buffer fits inline (for example a 500-byte buffer
        // replacing an external 5000-byte one), specID ends up null, so export writes the bytes as
        // base64 inside the XML.
        if ( srv != null && specStorage.length>MAX_SIZE_FOR_INTERNAL )
        {
          specID = srv.uploadDocument(ssn, getName() + "_SPECS", dd);
        }
        else
        {
          specID = null;
        }
      }
      catch (PersistencyException e)
      {
        throw new WECException(WECException.SAVE_FAILED, e);
      }
    }
    // The flag is cleared even when nothing was uploaded, so a small buffer stays internal until
    // it is set again.
    needSpecCommit = false;
    if ( needResultCommit && resultStorage != null && (resultStorage.length>MAX_SIZE_FOR_INTERNAL || resultID!=null) )
    {
      try
      {
        DocumentDescription dd = new DocumentDescription(getName(), RESULTS_MIMETYPE);
        dd.setData(resultStorage);
        // Delete previous version, if any
        PersistencyService srv = PersistencyService.getPersistencyService(ssn);
        if ( srv!=null && resultID!=null )
        {
          try
          {
            srv.removeDocument(ssn, resultID);
            resultID = null;
          }
          catch (PersistencyException e)
          {
            // well.. we've tried.    
          }
        }
        if ( srv!=null && resultStorage.length>MAX_SIZE_FOR_INTERNAL )
        {
          resultID = PersistencyService.getPersistencyService(ssn).uploadDocument(ssn, getName() + "_RESULTS", dd);
        }
        else
        {
          resultID = null;
        }
      }
      catch (PersistencyException e)
      {
        throw new WECException(WECException.SAVE_FAILED, e);
      }
    }
    // Cleared in every case, so a second commit without a new setResults does nothing for the
    // results.
    needResultCommit = false;
  }

  /**
   * Because commit runs first, whether an ID is set after the call decides how each buffer is
   * written below.
   */
  static CATXMLNode exportToXMLDocument(CATSession ssn, WEC wec) throws WECException
  {
    // Force file storage in the persistency layer
    wec.commit(ssn);
    // Main information (type and optional name)
  	CATXMLNode info = new CATXMLNode("WEC");
  	info.setAttr("type", wec.type);
  	if ( wec.name!=null )
  	{
  		info.setAttr("name", wec.name);
  	}
  	// Description
  	CATXMLNode paramData = new CATXMLNode("Parameters");
  	if ( wec.description!=null )
  	{
  		CATXMLNode desc = new CATXMLNode("Description");
  		desc.setContent(wec.description);
  		paramData.addChild(desc);
  	}
  	// Metadata
  	if ( wec.metadata!=null )
  	{
  		CATXMLNode metas = new CATXMLNode("Metadata");
  		for ( int i=0; i<wec.metadata.length; i++ )
  		{
  			CATXMLNode meta = new CATXMLNode("Meta");
  			meta.setContent(wec.metadata[i]);
  			metas.addChild(meta);
  		}
  		paramData.addChild(metas);
  	}
  	info.addChild(paramData);
  	// Data (specification file)
  	if ( wec.specStorage!=null || wec.specID!=null )
  	{
  	  CATXMLNode content = new CATXMLNode("Content");
  	  content.setAttr("id","specification");
  	  // After commit both the ID and the bytes can be set, and the ID wins. For example, a
  	  // 2000-byte specification committed with a service available is written with
  	  // storage="external" and its PortalUID string, while a 300-byte one has no ID and is written
  	  // inline as base64.
  	  if ( wec.specID != null )
  	  {
  	    content.setAttr("storage","external");
  	    content.setContent(wec.specID.toString());
  	  }
  	  else
  	  {
  	    content.setAttr("storage","internal");
        content.setContent(CATBase64Utils.encode(wec.specStorage));
  	  }
  	  info.addChild(content);
  	}
    if ( wec.resultStorage!=null || wec.resultID!=null )
    {
      CATXMLNode content = new CATXMLNode("Content");
      content.setAttr("id","result");
      if ( wec.resultID != null )
      {
        content.setAttr("storage","external");
        content.setContent(wec.resultID.toString());
      }
      else
      {
        content.setAttr("storage","internal");
        content.setContent(CATBase64Utils.encode(wec.resultStorage));
      }
      info.addChild(content);
    }
  	return info;
  }
  
  /**
   * Returns null when data is null or its tag is not WEC. A missing or empty type surfaces as the
   * constructor's INVALID_TYPE.
   */
  static WEC importFromXMLDocument(CATXMLNode data) throws WECException
  {
  	WEC wec = null;
  	// Check main node is WEC
  	if ( data!=null && data.tagIs("WEC") )
  	{
  		String type = data.getAttributeValue("type");
  		wec = new WEC(type);
  		wec.name = data.getAttributeValue("name");
  		// Parse main elements
  		for ( Enumeration it=data.getChildren(); it.hasMoreElements(); )
  		{
  			CATXMLNode node = (CATXMLNode)it.nextElement();
  			String tag = node.getTag();
  			// Child tags other than Parameters and Content are ignored. A repeated Description or
  			// Metadata element overwrites the value read earlier.
  			if ( tag.equals("Parameters") )
  			{
  			  // Parameters data (description and metadata)
  			  for ( Enumeration pit=node.getChildren(); pit.hasMoreElements(); )
  			  {
  				CATXMLNode paramData = (CATXMLNode)pit.nextElement();
  				if ( paramData.tagIs("Description") )
  				{
  				  wec.description = paramData.getContent();
  				}
  				else if ( paramData.tagIs("Metadata") )
  				{
  				  Vector v = new Vector();
  				  for ( Enumeration mit=paramData.getChildren(); mit.hasMoreElements(); )
  				  {
  				  	CATXMLNode meta = (CATXMLNode)mit.nextElement();
  				  	if ( meta.tagIs("Meta") )
  				  	{
  					  v.addElement(meta.getContent());
  				  	}
  				  }
  				  // Only Meta children are kept, in document order. A Metadata element with no
  				  // Meta children gives a zero-length array rather than null.
  				  wec.metadata = new String[v.size()];
  				  v.copyInto(wec.metadata);
  				}
  			  }
  			}
  			else if ( tag.equals("Content") )
  			{
  				// File data (specifications and result)
  				String id = node.getAttributeValue("id");
  				String storage = node.getAttributeValue("storage");
  				// Content nodes with any other id, or with a storage value other than internal or
  				// external, are skipped without error.
  				if ( "specification".equals(id) || "result".equals(id) )
  				{
  				  if ( "internal".equals(storage) )
  				  {
  				  	// File content is directly encoded in the local document
  					String content = node.getContent();
  					if ( content != null )
  					{
  					  if ( "specification".equals(id) )
  					  {
  					    wec.specStorage = CATBase64Utils.decode(content);
  					  }
  					  else
  					  {
  					    wec.resultStorage = CATBase64Utils.decode(content);
  					  }
  					}
  				  }
  				  else if ( "external".equals(storage) )
  				  {
  			  		// File content is referenced by its persistency UID
  					String puid = node.getContent();
  					if ( puid!=null )
  					{
  					  if ( "specification".equals(id) )
  					  {
  					    // Only the ID is restored and the commit flags stay false, so a later
  					    // commit does not upload again and the bytes are read lazily through
  					    // getSpecifications.
  					    wec.specID = PortalUID.getPortalUID(puid);
  					  }
  					  else
  					  {
  					    wec.resultID = PortalUID.getPortalUID(puid);
  					  }
  					}
  				  }
  				}
  			}
  		}
  	}

   	return wec;
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // Compound objects deletion
  ////////////////////////////////////////////////////////////////////////////
  
  void cleanup(CATSession ssn) throws WECException
  {
    // Both external documents are removed inside one try block. If either removal throws, the IDs
    // keep their values and DELETE_FAILED propagates before the buffers below are released.
    if ( specID != null || resultID != null )
    {
      try
      {
        PersistencyService srv = PersistencyService.getPersistencyService(ssn);
        if ( specID!=null )
          srv.removeDocument(ssn, specID);
        if ( resultID!=null )
          srv.removeDocument(ssn, resultID);
        specID = null;
        resultID = null;
      }
      catch (PersistencyException e)
      {
        throw new WECException(WECException.DELETE_FAILED, e);
      }
    }
    // Release the memory anyway
    specStorage = null;
    resultStorage = null;
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // Internal helpers
  ////////////////////////////////////////////////////////////////////////////
  
  private byte[] streamToArray(CATSession ssn, DocumentDescription dd) throws PersistencyException
  {
    byte[] buffer = null;
    // A null description gives a null buffer.
    if ( dd != null )
    {
      // In stream mode the size is taken from the streamer and read in a single read call, and the
      // finally block closes the stream even if the read throws. Otherwise the description already
      // holds the bytes.
      if ( dd.isStreamMode() )
      {
        DocumentStreamerIF dds = dd.getDocumentStreamer();
        dds.openStream(ssn);
        try
        {
          int size = dds.getSize();
          buffer = new byte[size];
          dds.read(buffer, 0, size);
        }
        finally
        {
          dds.closeStream(ssn);
        }
      }
      else
      {
        buffer = dd.getData();
      }
    }
    return buffer;
  }
}
