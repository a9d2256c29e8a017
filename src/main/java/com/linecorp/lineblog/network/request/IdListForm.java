/*
 * Request body holding a list of ids, built either from a List or from separate ids.
 */
package com.linecorp.lineblog.network.request;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class IdListForm {
    List<Long> ids;

    /**
     * Arrays.asList gives a fixed-size list backed by the argument array, and passing no ids gives
     * an empty list.
     */
    public IdListForm(Long... ids) {
        this.ids = Arrays.asList(ids);
    }
}
