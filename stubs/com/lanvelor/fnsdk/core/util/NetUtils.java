// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetUtils {

    /** Splits url at "?" into its base and its params; the values stay as written (still URL-encoded). */
    public static UrlEntity parse(String url) {
        if (url == null) {
            return null;
        }
        UrlEntity entity = new UrlEntity();
        int q = url.indexOf('?');
        entity.baseUrl = q < 0 ? url : url.substring(0, q);
        entity.params = new UrlParams();
        if (q >= 0) {
            for (String kv : url.substring(q + 1).split("&")) {
                int eq = kv.indexOf('=');
                if (kv.length() > 0) {
                    entity.params.add(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
                }
            }
        }
        return entity;
    }

    public static class UrlEntity {
        public String baseUrl;
        public UrlParams params;
    }

    /** Query params in order; a name may come more than once. */
    public static class UrlParams {
        private final List<String[]> list = new ArrayList<String[]>();

        public int size() {
            return list.size();
        }

        public String getValue(String key) {
            for (String[] kv : list) {
                if (kv[0].equals(key)) {
                    return kv[1];
                }
            }
            return null;
        }

        public void remove(String key) {
            for (Iterator<String[]> it = list.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) {
                    it.remove();
                }
            }
        }

        public void add(String key, String value) {
            list.add(new String[]{key == null ? "" : key, value == null ? "" : value});
        }

        /** base with these params as its query ("&" when base has one already). */
        public String appendTo(String base, boolean encode) {
            StringBuilder sb = new StringBuilder(base == null ? "" : base);
            for (String[] kv : list) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                try {
                    sb.append(encode ? URLEncoder.encode(kv[0], "UTF-8") : kv[0]).append('=')
                            .append(encode ? URLEncoder.encode(kv[1], "UTF-8") : kv[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
