// Stand-in for the internal RPC framework's invocation interceptor type (no registry serves the framework).
// The client only hands a list of them on; this stand-in defines no interception.
package com.amazon.coral.reflect;

public interface InvocationInterceptor {
}
