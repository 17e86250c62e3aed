// Stand-in for the internal RPC framework's client marker type (no registry serves the framework).
package com.amazon.coral.client;

public interface Client {
}
