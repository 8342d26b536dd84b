/*
 * Prepares base config records at transaction start. For operations listed in
 * AppConstants.CLEAR_CACHE_OP_LIST it evicts each record's cached entries, then, for any
 * operation, clears the encrypted value of records that don't use encryption.
 */
package kd.hrmp.hric.opplugin.web;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.hric.bussiness.service.BaseConfigServiceHelper;
import kd.hrmp.hric.common.constants.AppConstants;
import kd.hrmp.hric.common.util.HricCacheUtils;

/**
 * @description: 基础配置OP
 */
public class BaseConfigOpPlugin extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(BaseConfigOpPlugin.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 清理缓存
        clearCache(e);
        // 如果未选择使用加密，则清空加密值字段
        setEncValue2Null(e);
    }

    /**
     * 如果未选择使用加密，则清空加密值字段
     *
     * @param e e
     */
    private void setEncValue2Null(BeginOperationTransactionArgs e) {
        for (DynamicObject dataEntity : e.getDataEntities()) {
            // Runs for every operation key, so a record saved through this plugin with useenc off
            // keeps no valueenc.
            if (!dataEntity.getBoolean("useenc")){
                dataEntity.set("valueenc",null);
            }

        }
    }

    /**
     * 清理缓存
     *
     * @param e 事务前事件参数
     */
    private void clearCache(BeginOperationTransactionArgs e) {
        // 用于输出日志
        List<String> numberList = Lists.newArrayListWithExpectedSize(e.getDataEntities().length);
        // Two keys are evicted per record, the number alone and the number joined with the config
        // type by BaseConfigServiceHelper.SPLIT, so both cached forms go stale together; other
        // operations evict nothing and log an empty list.
        if (AppConstants.CLEAR_CACHE_OP_LIST.contains(e.getOperationKey())) {
            for (DynamicObject dataEntity : e.getDataEntities()) {
                // 以基础配置编码为key的缓存
                HricCacheUtils.remove(dataEntity.getString("number"));
                // 以基础配置编码+配置类型为key的缓存
                HricCacheUtils.remove(dataEntity.getString("number") + BaseConfigServiceHelper.SPLIT + dataEntity.getString("configtype"));
                numberList.add(dataEntity.getString("number"));
            }
        }
        LOG.info("clear log success, keys={}", numberList);
    }
}
