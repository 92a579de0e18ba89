// Stand-in for the portal platform's interface DocumentStreamerIF: stream access to a document.
package com.lanvebex.pprnbpersistency.interfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.pprnbpersistency.exception.PersistencyException;

public interface DocumentStreamerIF {

    void openStream(CATSession session) throws PersistencyException;

    int getSize() throws PersistencyException;

    int read(byte[] buffer, int offset, int length) throws PersistencyException;

    void closeStream(CATSession session) throws PersistencyException;
}
