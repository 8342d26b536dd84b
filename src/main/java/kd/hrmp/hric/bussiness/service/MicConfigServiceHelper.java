/*
 * Queries the enabled data collection interaction configs (hric_micconfig), other than the given
 * ids: those of given entity objects, or the app-level ones (no entity object) of given apps.
 */
package kd.hrmp.hric.bussiness.service;

import com.google.common.collect.ObjectArrays;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MicConfigServiceHelper {
    public static DynamicObject[] getMicConfigsByEntityNumber(String fields, List<String> entityIds, List<Long> ids) {
        return queryEnabled(fields, ids, new QFilter("appscope", "in", entityIds));
    }

    public static DynamicObject[] getMicConfigsByAppId(String fields, List<String> appIds, List<Long> ids) {
        return queryEnabled(fields, ids, new QFilter("appscope", "=", null), new QFilter("apprel", "in", appIds));
    }

    private static DynamicObject[] queryEnabled(String fields, List<Long> ids, QFilter... filters) {
        QFilter[] enabledFilters = {new QFilter("enable", "=", Boolean.TRUE), new QFilter("id", "not in", ids)};
        return new HRBaseServiceHelper("hric_micconfig").query(fields, ObjectArrays.concat(enabledFilters, filters, QFilter.class));
    }
}
