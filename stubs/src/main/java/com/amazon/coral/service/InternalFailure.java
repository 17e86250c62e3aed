// Stand-in for the internal RPC framework's unchecked failure of a call (no registry serves the framework).
package com.amazon.coral.service;

public class InternalFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InternalFailure(Throwable cause) {
        super(cause);
    }
}
