// Stand-in for the portal platform's interface IPPRGenericServices2: the generic web service of an
// adapter.
package com.lanvebex.pprgenericws;

import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;

public interface IPPRGenericServices2 {

    Status createObjects(SessionToken token, Replica objects, IdentifierArrayHolder created) throws CATServiceException;

    Status deleteObjects(SessionToken token, Identifier[] objects) throws CATServiceException;

    Status queryObjects(SessionToken token, SelectExpression query, int first, int count, ReplicaHolder found) throws CATServiceException;

    Status getDocumentStream(SessionToken token, Identifier document, ReplicaHolder content) throws CATServiceException;
}
