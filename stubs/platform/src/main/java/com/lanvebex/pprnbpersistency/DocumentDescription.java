// Stand-in for the portal platform's class DocumentDescription: a document in transit, holding
// its data (data mode) or a streamer to read it from (stream mode).
package com.lanvebex.pprnbpersistency;

import com.lanvebex.pprnbpersistency.interfaces.DocumentStreamerIF;

public class DocumentDescription {

    private final String name;
    private final String mimeType;
    private byte[] data;
    private DocumentStreamerIF streamer;

    public DocumentDescription(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDocumentStreamer(DocumentStreamerIF streamer) {
        this.streamer = streamer;
    }

    public boolean isStreamMode() {
        return streamer != null;
    }

    public DocumentStreamerIF getDocumentStreamer() {
        return streamer;
    }
}
