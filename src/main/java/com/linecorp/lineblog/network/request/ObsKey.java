/*
 * Holds a numeric id and a url given to its constructor.
 */
package com.linecorp.lineblog.network.request;

public class ObsKey {
    long id;
    String url;

    public ObsKey(long _id, String _url) {
        id = _id;
        url = _url;
    }
}
