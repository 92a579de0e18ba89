/*
 * Saves a WEC as a UTF-8 XML document in the persistency service, restores it, and deletes it
 * together with its external files. Saving exports the WEC, which commits large buffers first,
 * then writes the header and the XML, uploads the result, and wraps the document UID string in a
 * PortalUID with adapter "wec". Restoring takes the ID part of such a PortalUID, loads the
 * document and imports the XML again. Deletion restores the WEC first so that its cleanup can
 * remove the external specification and result documents before the container document is removed.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.enovcollaborativeworkspace.exception.BookmarkException;
import com.lanvebex.enovcollaborativeworkspace.services.BookmarkService;
import com.lanvebex.pprnbpersistency.DocumentDescription;
import com.lanvebex.pprnbpersistency.PersistencyService;
import com.lanvebex.pprnbpersistency.exception.PersistencyException;
import com.lanvebex.pprnbpersistency.interfaces.DocumentStreamerIF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * WEC persistency services implementation
 * 
 * By default, each file is kept directly in the XML container. Files over
 * 1024 bytes are stored in the PLM persistency layer instead.
 */
public class WECServices
{

	/**
	 * Declares UTF-8 to match the OutputStreamWriter encoding used in saveWEC.
	 */
	private static final String XML_HEADER     = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

	public static PortalUID saveWEC(CATSession ctx, WEC wec) throws WECException
  {
    return saveWEC(ctx, wec, false);
  }

  public static PortalUID saveAndBookmarkWEC(CATSession ctx, WEC wec) throws WECException
  {
  	return saveWEC(ctx, wec, true);
  }
  
  public static WEC restoreWEC(CATSession ctx, PortalUID wecID) throws WECException
  {
  	WEC wec = null;
  	// A null ID, an adapter other than "wec", or a missing ID part returns null rather than
  	// throwing.
  	if ( wecID==null || !WEC.ADAPTER_NAME.equals(wecID.getAdapter()) || wecID.getID()==null )
  	{
  		return wec;
  	}
  	PortalUID docID = PortalUID.getPortalUID(wecID.getID());
  	DocumentDescription dd = null;
  	try
  	{
      PersistencyService srv = PersistencyService.getPersistencyService(ctx);
      if ( docID!=null && srv!=null )
      {
        dd = srv.loadDocument(ctx, docID);
      }
  	}
  	catch (PersistencyException e)
  	{
  		throw new WECException(WECException.RESTORE_FAILED, e);
  	}
  	if ( dd!=null )
  	{
  	  byte[] buffer = null;
  	  // Same read as WEC.streamToArray, but stream failures are reported as RESTORE_FAILED.
  	  if ( dd.isStreamMode() )
  	  {
  	    DocumentStreamerIF dds = dd.getDocumentStreamer();
  	    try
        {
  	      dds.openStream(ctx);
  	      try
  	      {
  	        int size = dds.getSize();
  	        buffer = new byte[size];
  	        dds.read(buffer, 0, size);
  	      }
  	      finally
  	      {
  	        dds.closeStream(ctx);
  	      }
        }
  	    catch (PersistencyException e)
  	    {
  	      throw new WECException(WECException.RESTORE_FAILED, e);
  	    }
  	  }
  	  else
  	  {
  	  	buffer = dd.getData();
  	  }
  	  // Convert back to CATXMLNode
  	  CATXMLNode document = null;
  	  Reader reader = null;
      ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
  		try
  		{
        // Decoded as UTF-8, the encoding saveWEC writes with.
        reader = new InputStreamReader(bis, "UTF8");
  			document = CATXMLNode.createNode(reader);
  		}
  		catch (UnsupportedEncodingException e)
  		{
  			throw new WECException(WECException.INVALID_FORMAT, e);
  		}
  	  // If parsing yields no node, restoreWEC returns null.
  	  if ( document!=null )
  	  {
  	  	// Create WEC in memory from this, and we're done
  	  	wec = WEC.importFromXMLDocument(document);
  	  }
  	}
  	return wec;
  }

  private static PortalUID saveWEC(CATSession ctx, WEC wec, boolean bookmark) throws WECException
  {
    // A null WEC gives a null UID and saves nothing.
    if ( wec==null )
    {
      return null;
    }
    // First step: convert to a CATXMLNode
    CATXMLNode cur = WEC.exportToXMLDocument(ctx, wec);
    // Again convert to proper text for DocumentDescription
    Writer writer = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      writer = new OutputStreamWriter(bos, "UTF8");
      writer.write(XML_HEADER);
      cur.streamNode(writer);
      writer.write("\r\n");
      writer.flush();
      // Closing flushes the writer into the byte stream, so toByteArray below sees the complete
      // XML.
      writer.close();
      bos.close();
    }
    catch (IOException e)
    {
      throw new WECException(WECException.INVALID_FORMAT, e);
    }
    byte[] buffer = bos.toByteArray();
    // Perform document upload
    DocumentDescription dd = new DocumentDescription(wec.getName(), wec.getType());
    dd.setData(buffer);
    // Obtain a document representation and execute upload in the persistency service
    PortalUID wsuid = null;
    PortalUID docuid = null;
    try
    {
      PersistencyService srv = PersistencyService.getPersistencyService(ctx);
      if ( srv != null )
      {
        // Without a persistency service docuid stays null, and the method returns null without
        // bookmarking.
        docuid = srv.uploadDocument(ctx, wec.getName(), dd);
      }
    }
    catch (PersistencyException e)
    {
      throw new WECException(WECException.SAVE_FAILED, e);
    }
    // Building the appropriate unique ID
    if ( docuid != null )
    {
      wsuid = PortalUID.getPortalUID(WEC.ADAPTER_NAME, "default", docuid.toString(), wec.getType());
    }
    // Bookmark if need so
    if ( wsuid!=null && bookmark )
    {
      try
      {
        BookmarkService.bookmarkElement(ctx, wec.getName(), wsuid, wec.getMetadata());
      }
      catch (BookmarkException e)
      {
        throw new WECException(WECException.BOOKMARK_FAILED, e);
      }
    }
    return wsuid;
  }

  public static void deleteWEC(CATSession ctx, PortalUID wecid) throws WECException
  {
  	// Get back portal UIDs
  	PortalUID docid = PortalUID.getPortalUID(wecid.getID());
  	if ( docid==null )
  		return;
  	// Restore the WEC and clean up external storage if any
  	WEC wec = restoreWEC(ctx, wecid);
  	if ( wec==null )
  		return;
  	// External files are removed first. If cleanup throws DELETE_FAILED, the container document
  	// below is left in place.
  	wec.cleanup(ctx);
  	// Remove WEC file
	try
	{
      PersistencyService srv = PersistencyService.getPersistencyService(ctx);
	  if ( srv != null )
	  {
	    srv.removeDocument(ctx, docid);
	  }
	}
	catch (PersistencyException e)
	{
		throw new WECException(WECException.DELETE_FAILED, e);
	}
  }
  
}
