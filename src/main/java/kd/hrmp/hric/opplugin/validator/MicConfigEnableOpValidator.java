/*
 * Runs the base validation, then, for the enable operation only, checks duplicates within the
 * batch before conflicts with existing enabled configs; preparePropertys loads the fields those
 * checks read.
 */
package kd.hrmp.hric.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 数据采集交互配置 启用 Validator
 */
public class MicConfigEnableOpValidator extends MicConfigCommonOpValidator {

    @Override
    public void validate() {
        super.validate();
        if (HRStringUtils.equals(getOperateKey(), "enable")) {
            checkRepeatEnable();
            checkAppScope();
        }
    }

    @Override
    public Set<String> preparePropertys() {
        return Sets.newHashSet("apprel", "appscope", "onlyhisversion");
    }
}
