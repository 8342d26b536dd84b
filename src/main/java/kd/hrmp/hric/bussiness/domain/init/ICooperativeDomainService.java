/*
 * Domain service of the app's parameters.
 */
package kd.hrmp.hric.bussiness.domain.init;

public interface ICooperativeDomainService {
    /**
     * Whether data verification is switched on for the app.
     */
    boolean getParameterBoolean();
}
