/*
 * Domain service of implementation items.
 */
package kd.hrmp.hric.bussiness.domain.init;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IImplItemDomainService {
    /**
     * The ids of the items' entity objects that an enabled item, not one of the given items,
     * already holds with the same onlyhisversion value.
     */
    Set<String> getEnabledImplItemRelEntitySet(List<DynamicObject> implItems);
}
