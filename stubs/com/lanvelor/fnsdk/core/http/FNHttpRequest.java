// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.http;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.NetUtils;

public class FNHttpRequest {
    String url;
    String method = "GET";
    final NetUtils.UrlParams params = new NetUtils.UrlParams();

    public FNHttpRequest addParam(String key, String value) {
        params.add(key, value);
        return this;
    }

    public FNHttpRequest addParam(SsjjFNParams p) {
        for (String key : p.keys()) {
            params.add(key, p.get(key));
        }
        return this;
    }

    /** The url with the params as its query, URL-encoded when encode is true. */
    public String getFullUrl(boolean encode) {
        return params.appendTo(url, encode);
    }
}
