/*
 * Generic reply envelope holding a status code, server time, a typed payload and error details,
 * with Lombok-generated accessors and equality.
 */
package com.linecorp.lineblog.network.response;

import com.linecorp.lineblog.network.response.data.ErrorData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Common base class for API responses.
 */
@Data
@EqualsAndHashCode
@ToString
public class ApiResponse<T> {
    private int status;
    private long serverTime;
    private T data;
    private ErrorData error;

    /**
     * Only a status of exactly 200 counts as success, so 201 or 204 would report failure.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
