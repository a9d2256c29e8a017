/*
 * Request body holding a list of names, built either from a List or from separate names.
 */
package com.linecorp.lineblog.network.request;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class NameListForm {
    List<String> names;

    /**
     * Arrays.asList gives a fixed-size list backed by the argument array, and passing no names
     * gives an empty list.
     */
    public NameListForm(String... names) {
        this.names = Arrays.asList(names);
    }
}
