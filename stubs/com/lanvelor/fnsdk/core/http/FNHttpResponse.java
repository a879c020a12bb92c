// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.http;

public class FNHttpResponse {
    /** HTTP status, 0 when no answer came. */
    public int httpCode;
    /** The body as text, null when none came. */
    public String data;
    /** What went wrong on the way, null when the request got an answer. */
    public String msg;
    FNHttpRequest request;

    public boolean isSucc() {
        return httpCode == 200;
    }

    public FNHttpRequest getRequest() {
        return request;
    }
}
