// Stand-in for the internal RPC framework's call attachment type (no registry serves the framework).
package com.amazon.coral.service;

public interface CallAttachment {
}
