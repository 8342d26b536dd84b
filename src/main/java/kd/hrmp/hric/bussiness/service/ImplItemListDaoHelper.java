/*
 * Queries implementation items (hric_implitem).
 */
package kd.hrmp.hric.bussiness.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ImplItemListDaoHelper {
    /**
     * The enabled items whose entity object is one of the given ones, other than the given ids.
     */
    public static DynamicObject[] getImplByEntityNumber(List<String> entityNumbers, List<Long> ids) {
        return new HRBaseServiceHelper("hric_implitem").query("id,name,entityobjscope,onlyhisversion", new QFilter[]{
                new QFilter("enable", "=", Boolean.TRUE), new QFilter("entityobjscope", "in", entityNumbers), new QFilter("id", "not in", ids)});
    }
}
