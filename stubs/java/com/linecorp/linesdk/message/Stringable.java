// Stand-in for the sign-in SDK (com.linecorp.linesdk.message.Stringable): an enum-like value that
// JSONUtils writes as its lower-cased name.
package com.linecorp.linesdk.message;

public interface Stringable {
    String name();
}
