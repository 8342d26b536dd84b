/*
 * Checks an enable operation on implementation items so that no entity object ends up chosen
 * twice. Items whose initfordatasource is "C" are dropped first. The remaining disabled,
 * non-combined items are counted per entity object id to find entities picked more than once in the
 * selection, and the domain service adds the entities already held by enabled items. Each disabled
 * item in the filtered selection is then matched against that combined set and gets a fatal error
 * if it touches an entity in it.
 */
package kd.hrmp.hric.opplugin.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hric.bussiness.common.ServiceFactory;
import kd.hrmp.hric.bussiness.domain.init.IImplItemDomainService;
import kd.hrmp.hric.common.constants.AppConstants;

/**
 * 实施项启用操作校验器
 */
public class ImplItemEnableOpValidator extends HRDataBaseValidator {
    /**
     * Obtained once per validator instance from ServiceFactory and used only to find the entities
     * already taken by enabled items.
     */
    private IImplItemDomainService iImplItemDomainService = (IImplItemDomainService) ServiceFactory.getService(IImplItemDomainService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntitys = this.getDataEntities();
        //过滤掉初始化数据来源为C的实施项
        List<ExtendedDataEntity> dataEntityList = Arrays.stream(dataEntitys).filter(dataEntity -> !HRStringUtils.equals(dataEntity.getDataEntity().getString("initfordatasource"),"C")).collect(Collectors.toList());
        // Reassigning the array means the counting and the per-item checks below never see source
        // "C" items, so they are neither counted nor reported.
        dataEntitys = dataEntityList.toArray(new ExtendedDataEntity[dataEntityList.size()]);
        List<DynamicObject> relatedImplItemList = this.getDisabledBaseImplItemList(dataEntitys);
        Set<String> repeatEntitySet = this.getSelectedRepeatEntitySet(relatedImplItemList);
        Set<String> repeatEnableImplEntitySet = this.iImplItemDomainService.getEnabledImplItemRelEntitySet(relatedImplItemList);
        // The set now holds both duplicates within the selection and clashes with enabled items;
        // when it is empty the per-item loop is skipped entirely.
        repeatEntitySet.addAll(repeatEnableImplEntitySet);
        //已存在可用的实体不能重复启用
        if (!CollectionUtils.isEmpty(repeatEntitySet)) {
            for (ExtendedDataEntity dataEntity : dataEntitys) {
                DynamicObject implItem = dataEntity.getDataEntity();
                this.validateEntityRepeat(repeatEntitySet, dataEntity, implItem);
            }
        }
    }

    //获取所选实施项关联的实体对象重复的数据
    private Set<String> getSelectedRepeatEntitySet(List<DynamicObject> relatedImplItemList) {
        // Groups the items by the id of their entityobjscope and counts the rows, e.g. three
        // selected items on entity X and one on Y give X→3, Y→1. Only keys whose count exceeds
        // AppConstants.LONG_ONE are kept.
        Map<String, Long> disabledImplMap = relatedImplItemList.stream().collect(Collectors.groupingBy(dyn -> dyn.getDynamicObject("entityobjscope").getString("id"), Collectors.counting()));
        return disabledImplMap.entrySet().stream().filter(entry -> entry.getValue() > AppConstants.LONG_ONE).map(entry -> entry.getKey()).collect(Collectors.toSet());
    }

    //获取所选未启用的非组合实施项
    private List<DynamicObject> getDisabledBaseImplItemList(ExtendedDataEntity[] dataEntitys) {
        List<DynamicObject> relatedImplItemList = Lists.newArrayListWithCapacity(16);
        List<DynamicObject> disabledImplItemList = Arrays.stream(dataEntitys).map(dataEntity -> dataEntity.getDataEntity()).
                filter(dyn -> !dyn.getBoolean("enable")).collect(Collectors.toList());
        // Items that are already enabled are excluded, so only items this operation would switch
        // on take part in the count.
        relatedImplItemList.addAll(disabledImplItemList);
        for (DynamicObject implItem : disabledImplItemList) {
            //组合实施项不参与重复统计，从结果中移除
            if (HRStringUtils.equals(implItem.getString("category"), "1")) {
                // The removal happens on the copy while the loop walks disabledImplItemList, so
                // the list being iterated is never modified.
                relatedImplItemList.remove(implItem);
            }
        }
        return relatedImplItemList;
    }

    private void validateEntityRepeat(Set<String> repeatEntitySet, ExtendedDataEntity dataEntity, DynamicObject implItem) {
        // Already enabled items are left alone; only disabled ones can raise an error.
        if (!implItem.getBoolean("enable")) {
            boolean onlyHisVersion = implItem.getBoolean("onlyhisversion");

            //组合实施项，校验导入的数据是否已经被占用
            if (HRStringUtils.equals(implItem.getString("category"), "1")) {

                DynamicObjectCollection entryCol = implItem.getDynamicObjectCollection("baseimplentry");
                // 引用基础实施项的实体名称
                Set<String> entityNameSet = Sets.newHashSetWithExpectedSize(16);
                // For a combined item, each entry's referenced base item is looked up by its
                // entityobjscope id. Matching entity names go into a set so that each name appears
                // once, and one error per combined item lists them joined by commas.
                entryCol.stream().map(entryDyn -> entryDyn.getDynamicObject("implitem"))
                        .filter(dyn -> repeatEntitySet.contains(dyn.getDynamicObject("entityobjscope").getString("id")))
                        .forEach(dyn -> {
                            String entityName = dyn.getDynamicObject("entityobjscope").getString("name");
                            entityNameSet.add(entityName);
                        });

                if (!entityNameSet.isEmpty()) {
                    this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("%1$s，%2$s已经有可用且仅导入历史版本为%3$s的实施项选择，不能启用", "ImplItemListPlugin_1", "hrmp-hric-formplugin"),
                            implItem.getString("name"),
                            entityNameSet.stream().collect(Collectors.joining(",")),
                            HRObjectUtils.convertObjectToString(onlyHisVersion)));
                }

            } else if (HRStringUtils.equals(implItem.getString("category"), "0")) {

                //基础实施项，校验导入的数据是否已经被占用
                DynamicObject entityObj = implItem.getDynamicObject("entityobjscope");//实体对象
                //根据实体对象判断是否存在重复
                if (repeatEntitySet.contains(entityObj.getString("id"))) {
                    // Reached for a base item whose own entityobjscope id is in the set; items of
                    // any category other than "0" and "1" get no check. The third placeholder
                    // shows the item's onlyhisversion flag as text.
                    this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("%1$s，%2$s已经有可用且仅导入历史版本为%3$s的实施项选择，不能启用", "ImplItemListPlugin_1", "hrmp-hric-formplugin"),
                            implItem.getString("name"), entityObj.getString("name"), HRObjectUtils.convertObjectToString(onlyHisVersion)));
                }
            }
        }
    }

    @Override
    public Set<String> preparePropertys() {
        // Lists the fields the entities must carry for these checks, including the base items
        // referenced by combined-item entries.
        return Sets.newHashSet("id", "number", "category", "entityobjscope", "initfordatasource", "enable", "baseimplentry.implitem", "onlyhisversion");
    }
}
