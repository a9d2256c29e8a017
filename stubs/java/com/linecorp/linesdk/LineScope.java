// Stand-in for the sign-in SDK (com.linecorp.linesdk.LineScope): further sign-in scopes.
package com.linecorp.linesdk;

public class LineScope extends Scope {
    public static final Scope TIME_LINE = new LineScope("timeline");

    private LineScope(String code) {
        super(code);
    }
}
