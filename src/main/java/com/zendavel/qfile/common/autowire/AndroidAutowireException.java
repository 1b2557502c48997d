/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.zendavel.qfile.common.autowire;

public class AndroidAutowireException extends RuntimeException {
    private static final long serialVersionUID = 7445208526652970323L;

    public AndroidAutowireException(String message) {
        super(message);
    }
}
