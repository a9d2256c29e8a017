// Stand-in for the sign-in SDK (com.linecorp.linesdk.LineApiResponse): result of a client call;
// the data is null when the call could not be served (e.g. nobody is signed in).
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public R getResponseData() {
        return responseData;
    }
}
