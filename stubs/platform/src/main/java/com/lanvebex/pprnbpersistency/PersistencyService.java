// Stand-in for the portal platform's class PersistencyService: the host's document store. It keeps
// the documents in memory for the life of the host and hands them back in stream mode.
package com.lanvebex.pprnbpersistency;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.pprnbpersistency.exception.PersistencyException;
import com.lanvebex.pprnbpersistency.interfaces.DocumentStreamerIF;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PersistencyService {

    private static final PersistencyService SERVICE = new PersistencyService();

    private final Map<PortalUID, DocumentDescription> documents = new ConcurrentHashMap<>();

    public static PersistencyService getPersistencyService(CATSession session) throws PersistencyException {
        return SERVICE;
    }

    public PortalUID uploadDocument(CATSession session, String name, DocumentDescription document) throws PersistencyException {
        byte[] data = document.getData();
        if (document.isStreamMode()) {
            DocumentStreamerIF in = document.getDocumentStreamer();
            in.openStream(session);
            data = new byte[in.getSize()];
            in.read(data, 0, data.length);
            in.closeStream(session);
        }
        if (data == null) {
            throw new PersistencyException("document " + name + " has no content");
        }
        DocumentDescription stored = new DocumentDescription(name, document.getMimeType());
        stored.setData(data.clone());
        PortalUID uid = PortalUID.getPortalUID("Persistency", "default", UUID.randomUUID().toString(), document.getMimeType());
        documents.put(uid, stored);
        return uid;
    }

    /** The document in stream mode, null when there is none under that id. */
    public DocumentDescription loadDocument(CATSession session, PortalUID uid) throws PersistencyException {
        DocumentDescription stored = documents.get(uid);
        if (stored == null) {
            return null;
        }
        DocumentDescription loaded = new DocumentDescription(stored.getName(), stored.getMimeType());
        loaded.setDocumentStreamer(new Streamer(stored.getData()));
        return loaded;
    }

    public void removeDocument(CATSession session, PortalUID uid) throws PersistencyException {
        if (documents.remove(uid) == null) {
            throw new PersistencyException("no document " + uid);
        }
    }

    private static class Streamer implements DocumentStreamerIF {
        private final byte[] data;
        private int position = -1;

        Streamer(byte[] data) {
            this.data = data;
        }

        public void openStream(CATSession session) {
            position = 0;
        }

        public int getSize() {
            return data.length;
        }

        public int read(byte[] buffer, int offset, int length) throws PersistencyException {
            if (position < 0) {
                throw new PersistencyException("stream not open");
            }
            int count = Math.min(length, data.length - position);
            System.arraycopy(data, position, buffer, offset, count);
            position += count;
            return count;
        }

        public void closeStream(CATSession session) {
            position = -1;
        }
    }
}
