// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.Indexable): a page to index.
package com.google.firebase.appindexing;

public class Indexable {
    final String name;
    final String url;

    public Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
