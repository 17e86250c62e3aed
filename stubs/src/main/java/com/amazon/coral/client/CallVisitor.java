// Stand-in for the internal RPC framework's call visitor (no registry serves the framework):
// a client runs it on each call object before the call is dispatched.
package com.amazon.coral.client;

import com.amazon.coral.service.Call;

public interface CallVisitor {

    void apply(Call call);
}
