/*
 * Reads the app's parameters (hric_appparam): the data verification switch is off when no
 * parameter record is stored.
 */
package kd.hrmp.hric.bussiness.domain.init.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hric.bussiness.domain.init.ICooperativeDomainService;

public class CooperativeDomainServiceImpl implements ICooperativeDomainService {
    @Override
    public boolean getParameterBoolean() {
        DynamicObject[] params = new HRBaseServiceHelper("hric_appparam").query("isdataverify", new QFilter[0]);
        return Arrays.stream(params).findFirst().map(param -> param.getBoolean("isdataverify")).orElse(false);
    }
}
