/*
 * STAND-IN for the xutils HTTP library the SDK links against (RequestParams): query-string and
 * form-body parameters; a null value is sent as "".
 */
package com.rennonix.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RequestParams {
    private final ArrayList<String[]> query = new ArrayList<String[]>();
    private final ArrayList<String[]> body = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value == null ? "" : value});
    }

    /** The query (false) or body (true) parameters as "name=value&...", URL-encoded UTF-8. */
    public String encoded(boolean ofBody) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : ofBody ? body : query) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
        return sb.toString();
    }
}
