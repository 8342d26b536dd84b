/*
 * Queries init plans (hric_initplan). A plan's structnumber joins the plan numbers from the root
 * down to it with "!".
 */
package kd.hrmp.hric.bussiness.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class InitPlanServiceHelper {
    /**
     * The plans on the path from the root plan down to the plan of this structnumber.
     */
    public static DynamicObject[] getAllParentPlans(String structnumber) {
        List<String> structNumbers = new ArrayList<>();
        for (int at = structnumber.indexOf('!'); at >= 0; at = structnumber.indexOf('!', at + 1)) {
            structNumbers.add(structnumber.substring(0, at));
        }
        structNumbers.add(structnumber);
        return new HRBaseServiceHelper("hric_initplan").query("id,name,parent,planperson,structnumber",
                new QFilter[]{new QFilter("structnumber", "in", structNumbers)});
    }
}
