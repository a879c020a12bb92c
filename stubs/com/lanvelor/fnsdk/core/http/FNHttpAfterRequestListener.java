// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.http;

public interface FNHttpAfterRequestListener {
    /** The returned response is not used by the stand-in; null is fine. */
    FNHttpResponse afterRequest(FNHttpResponse response);
}
