/*
 * Creates the service that the program registers for an interface.
 */
package kd.hrmp.hric.bussiness.common;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Supplier;

import kd.hrmp.hric.bussiness.domain.init.ICooperativeDomainService;
import kd.hrmp.hric.bussiness.domain.init.IImplItemDomainService;
import kd.hrmp.hric.bussiness.domain.init.impl.CooperativeDomainServiceImpl;
import kd.hrmp.hric.bussiness.domain.init.impl.ImplItemDomainServiceImpl;

public class ServiceFactory {
    /**
     * Keys must be the interface classes themselves; an implementation class or any other class
     * finds no entry.
     */
    private static final Map<Class<?>, Supplier<Object>> SERVICES = ImmutableMap.of(
            IImplItemDomainService.class, ImplItemDomainServiceImpl::new,
            ICooperativeDomainService.class, CooperativeDomainServiceImpl::new);

    public static Object getService(Class<?> serviceClass) {
        Supplier<Object> supplier = SERVICES.get(serviceClass);
        // An unregistered class fails at once with IllegalArgumentException instead of yielding
        // null.
        if (supplier == null) {
            throw new IllegalArgumentException("no service registered for " + serviceClass.getName());
        }
        // Each call builds a new instance through the constructor reference, so callers never
        // share one.
        return supplier.get();
    }
}
