/*
 * Unchecked business error carrying an error code, a message and optional data; the example
 * controller throws it with a message already resolved by I18nMessageUtil, and the answer then
 * carries that code.
 */
package com.quadetix.exception;

/**
 * 业务异常，由ApiExceptionHandler转为UniformResultTemplate
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final Object data;

    public ApiException(String errorCode, String message) {
        this(errorCode, message, null);
    }

    public ApiException(String errorCode, String message, Object data) {
        super(message);
        this.errorCode = errorCode;
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
