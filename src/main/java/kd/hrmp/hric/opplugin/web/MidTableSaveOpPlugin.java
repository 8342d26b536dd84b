/*
 * Before a save runs, fills each saved mid-table record with the default field values configured
 * for its entity through InitTemplateServiceHelper. String defaults become dates or date-times
 * when the entity's property of that name is a date or date-time property, and stay strings
 * otherwise. The converted map is built once and then applied to every record.
 */
package kd.hrmp.hric.opplugin.web;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.hric.bussiness.service.InitTemplateServiceHelper;

import org.apache.commons.collections4.MapUtils;

public class MidTableSaveOpPlugin extends HRDataBaseOp {
    private static Log LOG = LogFactory.getLog(MidTableSaveOpPlugin.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        if ("save".equals(e.getOperationKey())) {
            handleDefaultValue(e.getDataEntities());
        }
    }

    /**
     * 保存时给字段填充默认值
     *
     * @param saveDys 保存动态对象
     */
    private void handleDefaultValue(DynamicObject[] saveDys) {
        // Guards the saveDys[0] read below; the first record's type is taken for the whole batch,
        // so all records are assumed to share one entity type.
        if (Objects.isNull(saveDys) || saveDys.length < 1) {
            return;
        }
        DynamicObjectType dynamicObjectType = saveDys[0].getDynamicObjectType();
        //中间表实体编码
        String midTabEntityNumber = dynamicObjectType.getName();
        DataEntityPropertyCollection dyTypeProperties = dynamicObjectType.getProperties();
        Map<String/* fieldNumber */, String/* fieldValue */> initTempDefaultValueMap = InitTemplateServiceHelper.getInitTempDefaultValueMap(midTabEntityNumber);

        // With no configured defaults the records are left unchanged.
        if (MapUtils.isEmpty(initTempDefaultValueMap)) {
            return;
        }
        Map<String/* fieldNumber */, Object /* fieldValue */> defaultValueMap = new HashMap<>(initTempDefaultValueMap.size());
        initTempDefaultValueMap.forEach((fieldName, strValue) -> {
            IDataEntityProperty dynamicProperty = dyTypeProperties.get(fieldName);
            if (dynamicProperty instanceof DateProp) {
                try {
                    // If parsing fails the error is logged and the field is left out of the map,
                    // so the records keep their current value for it.
                    defaultValueMap.put(fieldName, DateUtils.parseDate(strValue));
                } catch (ParseException e) {
                    LOG.error("MidTableSaveOpPlugin.handleDefaultValue.putDateDefaultValueError", e.getMessage());
                }
            } else if (dynamicProperty instanceof DateTimeProp) {
                try {
                    defaultValueMap.put(fieldName, DateUtils.parseDateTime(strValue));
                } catch (ParseException e) {
                    LOG.error("MidTableSaveOpPlugin.handleDefaultValue.putDateTimeDefaultValueError", e.getMessage());
                }
            } else {
                defaultValueMap.put(fieldName, strValue);
            }
        });
        for (DynamicObject taskDiDataDy : saveDys) {
            // Every default is set on every record, overwriting whatever value the record already
            // holds for that field.
            defaultValueMap.forEach(taskDiDataDy::set);
        }
    }
}
