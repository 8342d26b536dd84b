/*
 * Rejects enabling data collection interaction configs that would clash with configs already
 * enabled or with each other in the same batch. checkAppScope loads existing enabled configs once
 * per batch through MicConfigServiceHelper. getEntityToMicConfigMap groups them by related entity
 * id, and getAppToMicConfigMap groups app-level ones by app id; each record is then checked
 * against these. checkRepeatEnable looks only at the records in the batch. Both report through
 * addFatalErrorMessage per record and leave the calling order to subclasses, with getIdList
 * supplying the batch's saved ids to both lookups.
 */
package kd.hrmp.hric.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hric.bussiness.service.MicConfigServiceHelper;
import kd.hrmp.hric.common.constants.AppConstants;
import kd.hrmp.hric.common.util.HricObjectUtils;

/**
 * @description: 数据采集交互配置通用Validator
 */
public class MicConfigCommonOpValidator extends HRDataBaseValidator {

    /**
     * 同一个应用的交互，只开启一个
     */
    protected void checkAppScope() {
        // Both maps are built before the loop, so the service helper is called once per map for
        // the whole batch, not once per record.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 1. 获取已经开启的所有交互配置
        // 为了方便获取，按关联实体ID分组
        Map<String, List<DynamicObject>> entityMicConfigMap = getEntityToMicConfigMap();
        // 2. 获取关联应用-关联实体为空的配置
        Map<String, DynamicObject> appMicConfigMap = getAppToMicConfigMap(dataEntities);

        // 3. 根据1、2信息给出提示
        Arrays.stream(this.getDataEntities()).forEach(dataEntity -> {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObject appScope = dy.getDynamicObject("appscope");
            String appName = dy.getDynamicObject("apprel").getString("name");
            // apprel is read without a null check, so every record must carry a related app; an
            // empty appscope only yields an empty entity name for the message.
            String entityName = HricObjectUtils.isEmpty(appScope) ? "" : appScope.getString("name");
            // 如果关联实体对象为空，且该应用下已经存在启用的配置(交互)信息
            if (appScope == null && !HricObjectUtils.isEmpty(appMicConfigMap.get(dy.getDynamicObject("apprel").getString("id")))) {
                // 该应用已经存在了可用的数据，请修改
                addFatalErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("%s:关联应用已存在可用的数据，请修改；", "MicConfigSaveOpValidator_0", "hrmp-hric-opplugin"), appName));
                // Ends this record's checks; the entity-level branch below needs a non-null
                // appscope anyway.
                return;
            }
            // 如果关联实体对象非空，且已经存在关联
            if (appScope != null && HRCollUtil.isNotEmpty(entityMicConfigMap.get(appScope.getString("id")))) {
                // The grouped list is copied because the map is shared by every record in the
                // loop; removing from it directly would hide matches from later records with a
                // different onlyhisversion value.
                List<DynamicObject> existSameScopeDys = new ArrayList<>(entityMicConfigMap.get(appScope.getString("id")));
                // 数据采集交互中的【仅导入历史版本】字段值
                boolean dataEntityOnlyHisVersion = dy.getBoolean("onlyhisversion");
                // 过滤掉一些实体配置中【仅导入历史版本】与当前数据不一致的数据
                Predicate<DynamicObject> filterFunc = filterDy -> filterDy.getBoolean("onlyhisversion") != dataEntityOnlyHisVersion;
                // What remains are existing configs for the same entity with the same flag, e.g.
                // existing false and true with the current record true leaves only the true one,
                // which raises the error.
                existSameScopeDys.removeIf(filterFunc);
                // 如果还存在，提示已经存在可用的配置
                if (HRCollUtil.isNotEmpty(existSameScopeDys)) {
                    // {0}-{1}：关联应用-关联实体对象已存在可用且仅导入历史版本为{2}的数据，请重新选择实体对象或者修改“是否仅导入历史版本”。
                    addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString
                            ("%1$s-%2$s：关联应用-关联实体对象已存在可用且仅导入历史版本为%3$s的数据，请重新选择实体对象或者修改“是否仅导入历史版本”。"
                            , "MicConfigSaveOpValidator_1", "hrmp-hric-opplugin")
                            , appName, entityName, HRObjectUtils.convertObjectToString(dataEntityOnlyHisVersion)));
                }
            }

        });
    }

    /**
     * 1. 获取已经启用的实体交互配置数据
     * 2. 为了快速获取数据，这里以关联实体的ID分组
     *
     * @return Map<String, List < DynamicObject>> 实体配置（交互）
     */
    private Map<String, List<DynamicObject>> getEntityToMicConfigMap() {
        // Records without appscope are covered by getAppToMicConfigMap.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 获取本次操作的关联实体ID列表
        List<String> entityIds = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .filter(dyn -> dyn.getDynamicObject("appscope") != null)
                .map(dyn -> dyn.getDynamicObject("appscope").getString("id"))
                .collect(Collectors.toList());
        List<Long> idList = this.getIdList(dataEntities);
        // 获取可用的实体配置数据
        DynamicObject[] micConfigDys = MicConfigServiceHelper.getMicConfigsByEntityNumber("appscope,onlyhisversion", entityIds, idList);
        // groupingBy reads appscope on every returned config, and onlyhisversion is loaded
        // alongside it for the filter in checkAppScope.
        return Arrays.stream(micConfigDys).collect(Collectors.groupingBy(dyn -> dyn.getDynamicObject("appscope").getString("id")));
    }

    /**
     * 1. 获取已经启用的应用交互配置数据
     * 2. 为了快速获取数据，这里以应用的ID分组
     *
     * @return Map<String, DynamicObject> 应用-实体配置（交互）
     */
    private Map<String, DynamicObject> getAppToMicConfigMap(ExtendedDataEntity[] dataEntities) {

        // Only app-level records, with no appscope but with an apprel, contribute app ids.
        List<String> relAppIds = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .filter(dyn -> dyn.getDynamicObject("appscope") == null && dyn.getDynamicObject("apprel") != null)
                .map(dyn -> dyn.getDynamicObject("apprel").getString("id"))
                .collect(Collectors.toList());
        List<Long> idList = this.getIdList(dataEntities);
        DynamicObject[] microConfigDyns = MicConfigServiceHelper.getMicConfigsByAppId("apprel", relAppIds, idList);
        // The merge function keeps the first config per app id, so several existing configs for
        // one app don't make toMap throw IllegalStateException; one is enough for the existence
        // check.
        return Arrays.stream(microConfigDyns).collect(Collectors.toMap(dyn -> dyn.getDynamicObject("apprel").getString("id"), dyn -> dyn, (before, after) -> before));
    }

    /**
     * 获取dataEntitys的id集合
     *
     * @return List<Long>
     */
    private List<Long> getIdList(ExtendedDataEntity[] dataEntities) {
        // Records with id 0 or less are dropped, so unsaved new records add nothing to the id list
        // passed to the service helper.
        return Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .filter(dyn -> dyn.getLong("id") > 0L)
                .map(dyn -> dyn.getLong("id"))
                .collect(Collectors.toList());
    }

    /**
     * 检查保存数据中是否存在重复启用的数据，如果有则提示
     */
    public void checkRepeatEnable() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // A null or empty batch has nothing to compare.
        if (dataEntities == null || dataEntities.length < 1) {
            return;
        }
        // 第一阶段，关联实体为空的数据根据应用分组
        Function<DynamicObject, String> groupFuncWithApp = dyn -> dyn.getDynamicObject("apprel").getString("id");
        // Only records whose enable flag is still false are counted, as these are the ones this
        // operation switches on.
        Map<String, Long> repeatEnableAppCountMap = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .filter(dy -> dy.getDynamicObject("appscope") == null && !dy.getBoolean("enable"))
                .collect(Collectors.groupingBy(groupFuncWithApp, Collectors.counting()));
        // count 大于 1，说明会存在应用重复开启的情况
        Set<String> repeatEnableAppId = repeatEnableAppCountMap.entrySet().stream()
                .filter(entry -> entry.getValue() > AppConstants.LONG_ONE)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        // 第二阶段，根据关联实体编码和是否仅导入历史版本分组
        Function<DynamicObject, String> groupFunc = dyn -> dyn.getDynamicObject("appscope").getString("number") + dyn.getBoolean("onlyhisversion");
        // The key joins entity number and flag: number E1 with onlyhisversion true gives E1true.
        // Two E1/false records in one batch give E1false with count 2, and both get the error. One
        // E1/true plus one E1/false count 1 each and pass.
        Map<String, Long> repeatEnableEntityCountMap = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .filter(dy -> dy.getDynamicObject("appscope") != null && !dy.getBoolean("enable"))
                .collect(Collectors.groupingBy(groupFunc, Collectors.counting()));
        // count 大于 1，说明会存在关联实体重复开启的情况
        Set<String> repeatEnableEntityNumber = repeatEnableEntityCountMap.entrySet().stream()
                .filter(entry -> entry.getValue() > AppConstants.LONG_ONE)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        // 提示消息的动态值，第一个表示应用，第二个如果有，表示实体
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObject appScope = dy.getDynamicObject("appscope");
            String appName = dy.getDynamicObject("apprel").getString("name");
            String entityName = HricObjectUtils.isEmpty(appScope) ? "" : appScope.getString("name");
            // 如果关联实体对象为空，且本次数据中该应用被重复开启
            if (appScope == null && repeatEnableAppId.contains(dy.getDynamicObject("apprel").getString("id"))) {
                // 该应用:请勿同时开启多个相同应用。
                addFatalErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("%s:请勿同时开启多个相同应用。", "MicConfigSaveOpValidator_2", "hrmp-hric-opplugin"), appName));
                // 如果关联实体对象非空，且本次数据中该关联实体被重复开启
            } else if (appScope != null && repeatEnableEntityNumber.contains(appScope.getString("number") + dy.getBoolean("onlyhisversion"))) {
                // {0}-{1}:关联应用-关联实体对象请勿同时开启多个。
                addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("%1$s-%2$s:关联应用-关联实体对象请勿同时开启多个。", "MicConfigSaveOpValidator_3", "hrmp-hric-opplugin"), appName, entityName));
            }
        });

    }
}
