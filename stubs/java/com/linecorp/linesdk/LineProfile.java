// Stand-in for the sign-in SDK (com.linecorp.linesdk.LineProfile): the signed-in user's profile.
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
