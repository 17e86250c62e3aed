// Stand-in for the internal RPC framework's base class of the generated call classes
// (no registry serves the framework). It keeps the attachments added to one call.
package com.amazon.coral.service;

import java.util.ArrayList;
import java.util.List;

public abstract class Call {

    private final List<Object> attachments = new ArrayList<>();

    public Call addAttachment(CallAttachment callAttachment) {
        attachments.add(callAttachment);
        return this;
    }

    @Deprecated
    public Call addAttachment(Object callAttachment) {
        attachments.add(callAttachment);
        return this;
    }
}
