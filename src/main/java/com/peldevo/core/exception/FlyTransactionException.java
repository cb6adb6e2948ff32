/*
 * Unchecked exception that carries only a message; the tests catch it and compare getMessage()
 * with fixed text.
 */
package com.peldevo.core.exception;

/**
 * 业务异常（运行时异常），携带给用户的提示信息
 */
public class FlyTransactionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message 提示信息
     */
    public FlyTransactionException(String message) {
        super(message);
    }
}
