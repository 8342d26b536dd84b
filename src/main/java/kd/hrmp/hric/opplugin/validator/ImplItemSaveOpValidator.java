/*
 * Validates implementation items on delete and save. On delete, it queries hric_implitem for
 * records whose mulfrontimpl prerequisites refer to any item being deleted, and blocks those items
 * with a fatal error. On save, it checks only the first entity: a base item (category "0") not
 * sourced from "C" is rejected when the lookup helper returns items on the same entity object with
 * the same onlyhisversion setting.
 */
package kd.hrmp.hric.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hric.bussiness.service.ImplItemListDaoHelper;
import kd.hrmp.hric.common.util.ConvertUtils;

/**
 * @Description 实施项保存校验器
 */
public class ImplItemSaveOpValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        if (HRStringUtils.equals(this.getOperateKey(), "delete")) {
            checkReference(getDataEntities());
        }
        if (HRStringUtils.equals(this.getOperateKey(), "save")) {
            // Only the first entity is examined, so a save must carry at least one entity; any
            // further entities in the batch are not checked.
            checkInitInfo(getDataEntities()[0]);
        }
    }

    private void checkReference(ExtendedDataEntity[] dataEntities) {
        List<Long> delIdList = Stream.of(dataEntities).map(ExtendedDataEntity::getDataEntity).map(it -> it.getLong("id")).collect(Collectors.toList());
        // 实施项前置
        QFilter[] qFilters = ConvertUtils.getQFilter(new QFilter[]{new QFilter("mulfrontimpl.fbasedataid", "in", delIdList)});
        // Only number and mulfrontimpl are loaded, which is enough to read the items each record
        // lists as prerequisites.
        DynamicObject[] refDynamicObjects = new HRBaseServiceHelper("hric_implitem").query("number,mulfrontimpl", qFilters);
        Set<Long> idSet = new HashSet<>();
        for (DynamicObject ref : refDynamicObjects) {
            DynamicObjectCollection collection = ref.getDynamicObjectCollection("mulfrontimpl");
            // Collects every prerequisite id of every referencing record. Ids outside the delete
            // batch do no harm, because only batch members are looked up below.
            idSet.addAll(collection.stream().map(it -> it.getLong("fbasedataid_id")).collect(Collectors.toSet()));
        }
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if (idSet.contains(dataEntity.getDataEntity().getLong("id"))) {
                addFatalErrorMessage(dataEntity,
                        String.format(ResManager.loadKDString("无法删除此资料数据，因为它被引用。请先删除引用此资料数据的“前置实施项”。", "BizsubareaSaveOpValidator_2", "hrmp-hric-opplugin")));
            }
        }
    }

    private void checkInitInfo(ExtendedDataEntity dataEntity) {
        // Items sourced from "C" skip the entity-object check.
        if (!HRStringUtils.equals(dataEntity.getDataEntity().getString("initfordatasource"), "C")) {
            checkEntityObj(dataEntity);
        }
    }

    //校验基础实施项的实体对象是否已被相同“仅导入历史版本”设置的实施项选择
    private void checkEntityObj(ExtendedDataEntity dataEntity) {
        List<Long> ids = new ArrayList<>();
        DynamicObject dataEntityDyn = dataEntity.getDataEntity();
        // The item's own id is passed to the lookup helper together with the entity number.
        ids.add(dataEntityDyn.getLong("id"));

        if (HRStringUtils.equals(dataEntityDyn.getString("category"), "0")) {
            List<String> entityNumberList = new ArrayList<>();
            entityNumberList.add(dataEntity.getDataEntity().getDynamicObject("entityobjscope").getString("number"));
            boolean onlyHisVersion = dataEntity.getDataEntity().getBoolean("onlyhisversion");
            DynamicObject[] implItemList = ImplItemListDaoHelper.getImplByEntityNumber(entityNumberList, ids);
            // Keeps only the returned items with the same onlyhisversion value. For example,
            // saving with the flag true clashes with another item on the same entity whose flag is
            // true, but not with one whose flag is false.
            Object[] sameDys = Arrays.stream(implItemList).filter(dy -> onlyHisVersion == dy.getBoolean("onlyhisversion")).toArray();
            if (!CollectionUtils.isEmpty(Arrays.asList(sameDys))) {
                DynamicObject entityObj = dataEntity.getDataEntity().getDynamicObject("entityobjscope");
                // The entity name and the flag text are passed to loadKDString as the arguments
                // for the {0} and {1} placeholders.
                this.addFatalErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("{0}已经有可用且仅导入历史版本为{1}的实施项选择，请重新选择实体对象或修改“是否仅导入历史版本”。", "ImplItemSaveOpValidator_0", "hrmp-hric-opplugin",
                        entityObj.getString("name"), HRObjectUtils.convertObjectToString(dataEntity.getDataEntity().getBoolean("onlyhisversion")))));
            }
        }
    }

    @Override
    public Set<String> preparePropertys() {
        // Requests onlyhisversion so that the flag is available for the comparison in
        // checkEntityObj.
        return Sets.newHashSet("onlyhisversion");
    }
}
