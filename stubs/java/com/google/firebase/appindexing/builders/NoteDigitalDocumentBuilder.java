// Stand-in for Firebase App Indexing (appindexing.builders.NoteDigitalDocumentBuilder): builds an
// Indexable for a note page.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public class NoteDigitalDocumentBuilder {
    private String name;
    private String url;

    NoteDigitalDocumentBuilder() {
    }

    public NoteDigitalDocumentBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NoteDigitalDocumentBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public Indexable build() {
        return new Indexable(name, url);
    }
}
