/*
 * Reads the init templates (hric_inittemplate) of a mid-table entity: each entry row maps a field
 * number to its default value text; rows with no default are left out.
 */
package kd.hrmp.hric.bussiness.service;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class InitTemplateServiceHelper {
    public static Map<String, String> getInitTempDefaultValueMap(String entityNumber) {
        DynamicObject[] templates = new HRBaseServiceHelper("hric_inittemplate").query("entityobj,entryentity.fieldnumber,entryentity.defaultvalue",
                new QFilter[]{new QFilter("entityobj", "=", entityNumber)});
        Map<String, String> defaultValueMap = new HashMap<>();
        for (DynamicObject template : templates) {
            for (DynamicObject entry : template.getDynamicObjectCollection("entryentity")) {
                String defaultValue = entry.getString("defaultvalue");
                if (!Strings.isNullOrEmpty(defaultValue)) {
                    defaultValueMap.put(entry.getString("fieldnumber"), defaultValue);
                }
            }
        }
        return defaultValueMap;
    }
}
