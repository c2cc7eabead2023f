/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.lorlevex;

public final class LorleVexException extends RuntimeException {

    private static final long serialVersionUID = 4273804082812568121L;

    public LorleVexException(String msg) {
        super(msg);
    }
}
