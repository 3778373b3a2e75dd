/*
 * Unchecked exception that carries a numeric error code with its message.
 */
package com.nordafen.im;

public class PipeException extends RuntimeException {
    /**
     * The error code.
     */
    private int code;

    public PipeException(int errCode, String message) {
        super(message);

        code = errCode;
    }

    public int getCode() {
        return code;
    }
}
