/*
 * Holds one untyped object; the nested Ad subclass adds nothing.
 */
package com.linecorp.lineblog.model;

public class AdFive {

    public Object obj;

    public static class Ad extends AdFive {

    }

}
