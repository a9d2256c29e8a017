/*
 * Wraps a row list, stored as passed and read through getRows.
 */
package com.linecorp.lineblog.network.response.data;

import java.util.List;

import lombok.Getter;

public class ListData<E> {
    public ListData(List<E> rows) {
        this.rows = rows;
    }

    @Getter
    private List<E> rows;
}
