// Stand-in for the internal RPC framework's dispatcher factory (no registry serves the framework):
// every dispatcher it makes hands its calls to the one orchestrator given here.
package com.amazon.coral.client;

import com.amazon.coral.reflect.InvocationInterceptor;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.ContinuationOrchestrator;
import com.amazon.coral.service.Orchestrator;

import java.util.List;
import java.util.Set;

public class DispatcherFactory {

    private final ContinuationOrchestrator continuationOrchestrator;
    private final Orchestrator orchestrator;

    /**
     * One of the two orchestrators is set. The call classes and interceptors are taken as the
     * client hands them; this stand-in runs no interceptors.
     */
    public DispatcherFactory(ContinuationOrchestrator continuationOrchestrator, Orchestrator orchestrator,
                             Set<Class<? extends Call>> callClasses, List<InvocationInterceptor> interceptors) {
        if (continuationOrchestrator == null && orchestrator == null) {
            throw new IllegalArgumentException("no orchestrator");
        }
        this.continuationOrchestrator = continuationOrchestrator;
        this.orchestrator = orchestrator;
    }

    public DispatcherFactory(ContinuationOrchestrator continuationOrchestrator) {
        this(continuationOrchestrator, null, null, null);
    }

    public Dispatcher newDispatcher(String service, String operation) {
        return new Dispatcher(service, operation, orchestrator, continuationOrchestrator);
    }
}
