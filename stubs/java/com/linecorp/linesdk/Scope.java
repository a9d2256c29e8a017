// Stand-in for the sign-in SDK (com.linecorp.linesdk.Scope): a permission asked for at sign-in.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope MESSAGE = new Scope("message");
    public static final Scope FRIEND = new Scope("friends");

    final String code;

    protected Scope(String code) {
        this.code = code;
    }
}
