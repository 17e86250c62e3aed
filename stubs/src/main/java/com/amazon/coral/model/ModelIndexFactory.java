// Stand-in for the internal RPC framework's model index type (no registry serves the framework).
package com.amazon.coral.model;

public interface ModelIndexFactory {
}
