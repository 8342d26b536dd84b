/*
 * Finds the entity objects of the given items that enabled items already hold with the same
 * onlyhisversion value, through ImplItemListDaoHelper.
 */
package kd.hrmp.hric.bussiness.domain.init.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hrmp.hric.bussiness.domain.init.IImplItemDomainService;
import kd.hrmp.hric.bussiness.service.ImplItemListDaoHelper;

public class ImplItemDomainServiceImpl implements IImplItemDomainService {
    @Override
    public Set<String> getEnabledImplItemRelEntitySet(List<DynamicObject> implItems) {
        // Every item must hold an entityobjscope reference, because getEntityId reads its id.
        List<String> entityIds = implItems.stream().map(ImplItemDomainServiceImpl::getEntityId).collect(Collectors.toList());
        // Passing the items' own ids keeps the query from matching each item against its own
        // stored row.
        List<Long> ids = implItems.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        // 已启用实施项的实体对象ID+是否仅导入历史版本
        Set<String> enabledEntityKeys = Arrays.stream(ImplItemListDaoHelper.getImplByEntityNumber(entityIds, ids))
                .map(ImplItemDomainServiceImpl::getEntityKey).collect(Collectors.toSet());
        // Only stored enabled items are compared, so two given items with the same entity are not
        // checked against each other here; an item for hrpi_person with flag false forms
        // hrpi_personfalse and is kept only if an enabled item forms the same key, and repeated
        // entity ids collapse in the set.
        return implItems.stream().filter(item -> enabledEntityKeys.contains(getEntityKey(item)))
                .map(ImplItemDomainServiceImpl::getEntityId).collect(Collectors.toSet());
    }

    private static String getEntityId(DynamicObject implItem) {
        return implItem.getDynamicObject("entityobjscope").getString("id");
    }

    /**
     * Concatenation spells the flag as true or false, e.g. hrpi_persontrue.
     */
    private static String getEntityKey(DynamicObject implItem) {
        return getEntityId(implItem) + implItem.getBoolean("onlyhisversion");
    }
}
