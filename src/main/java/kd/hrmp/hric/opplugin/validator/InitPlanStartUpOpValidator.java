/*
 * Validates the startup operation on initialization plans and logs how long the check took. Each
 * plan must have a plan person, and the remaining checks then split on configmode. In mode "A",
 * every sub-plan row needs its own person and every business subarea of the plan must appear in
 * some sub-plan row. In any other mode, every item row that is not skipped needs an execute
 * person, and every row with data verification needs a verify person when the cooperative
 * service's parameter is on. All failures are added as fatal errors, so one plan can collect
 * several.
 */
package kd.hrmp.hric.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hric.bussiness.common.ServiceFactory;
import kd.hrmp.hric.bussiness.domain.init.ICooperativeDomainService;
import kd.hrmp.hric.bussiness.service.InitPlanServiceHelper;

/**
 * @Description 初始化计划启用操作校验
 */
public class InitPlanStartUpOpValidator extends HRDataBaseValidator {

    private static Log LOG = LogFactory.getLog(InitPlanStartUpOpValidator.class);
    /**
     * Its boolean parameter decides whether verify persons are required at all.
     */
    ICooperativeDomainService iCooperativeDomainService = (ICooperativeDomainService) ServiceFactory.getService(ICooperativeDomainService.class);
    @Override
    public void validate() {
        super.validate();
        long beginTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // An empty batch returns before any check runs and before the time is logged.
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        // Other operation keys pass without any check but still log the elapsed time.
        if (HRStringUtils.equals(this.getOperateKey(), "startup")) {
            for (ExtendedDataEntity data : dataEntities) {
                DynamicObject dyc = data.getDataEntity();
                checkPlanPersonIsWrite(data, dyc, "planperson", "name");
                if (HRStringUtils.equals(dyc.getString("configmode"), "A")) {
                    checkPersonIsWrite(data);
                    checkSonPlanIsCover(data);
                } else {
                    checkImplItemPlanPersonIsWrite(data);
                    checkVerifyPersonIsWrite(data);
                }
            }
        }
        long endTime = System.currentTimeMillis();
        LOG.info("[HRIC] Init plan start verify take up time：{}ms", endTime - beginTime);
    }
    private void checkImplItemPlanPersonIsWrite(ExtendedDataEntity data) {
        DynamicObject dyc = data.getDataEntity();
        DynamicObjectCollection docs = dyc.getDynamicObjectCollection("itementryentity");
        if (CollectionUtils.isEmpty(docs)) {
            return;
        }
        docs.forEach(doc -> {
            boolean isSkip = doc.getBoolean("isskip");
            DynamicObject executePerson = doc.getDynamicObject("executeperson");
            // Skipped rows need no execute person. The message names the row's itemname and the
            // localized label of the executeperson field.
            if (!isSkip && executePerson == null) {
                this.addFatalErrorMessage(data, String.format(this.getEmptyTip(), doc.getString("itemname"),
                        doc.getDynamicObjectType().getProperty("executeperson").getDisplayName().getLocaleValue()));
            }
        });
    }


    private void checkSonPlanIsCover(ExtendedDataEntity data) {
        DynamicObject dyc = data.getDataEntity();
        DynamicObjectCollection docs = dyc.getDynamicObjectCollection("bizsubarea");//业务子领域
        // The value at property index 1 of each subarea row is read as the referenced subarea and
        // reduced to its localized name, so coverage is compared by name text, not by id.
        List<String> subAreas = docs.stream().map(doc -> doc.get(1)).map(doc -> ((DynamicObject)doc).getLocaleString("name").getLocaleValue()).collect(Collectors.toList());
        //子计划分录
        DynamicObjectCollection dys = dyc.getDynamicObjectCollection("entryentity");
        List<String> entrySubAreas = new ArrayList<>();
        dys.forEach(it -> {
            //子计划
            List<String> currRowSubAreas = it.getDynamicObjectCollection("entrybizsubarea")
                    .stream().map(doc -> doc.get(1)).map(doc -> ((DynamicObject)doc).getLocaleString("name").getLocaleValue()).collect(Collectors.toList());
            // Names from all sub-plan rows are pooled, so a subarea counts as covered if any row
            // lists it.
            entrySubAreas.addAll(currRowSubAreas);
        });
        subAreas.forEach(sub -> {
            if (!entrySubAreas.contains(sub)) {
                this.addFatalErrorMessage(data, String.format(Locale.ROOT, ResManager.loadKDString("无法启动，业务子领域%s缺少子计划配置。", "InitPlanStartUpOpValidator_2", "hrmp-hric-opplugin"), sub));
                // This return only ends the current lambda call, so every uncovered subarea still
                // gets its own error.
                return;
            }
        });
    }

    /**
     * 校验验证负责人是否填写
     */
    private void checkVerifyPersonIsWrite(ExtendedDataEntity data) {
        //如果关闭了数据验证功能，不校验数据验证负责人必填
        if(!iCooperativeDomainService.getParameterBoolean()){
            return;
        }
        DynamicObject dyc = data.getDataEntity();
        DynamicObjectCollection docs = dyc.getDynamicObjectCollection("itementryentity");
        if (CollectionUtils.isEmpty(docs)) {
            return;
        }
        docs.forEach(doc -> {
            boolean isDataVerify = doc.getBoolean("isdataverify");
            DynamicObject verifyPerson = doc.getDynamicObject("verifyperson");
            if (isDataVerify && verifyPerson == null) {
                this.addFatalErrorMessage(data, String.format(Locale.ROOT, ResManager.loadKDString("“%s”已开启数据验证，请填写验证负责人。", "InitPlanStartUpOpValidator_1", "hrmp-hric-opplugin"), doc.getString("itemname")));
                // Returning here leaves only the current row; every row that fails the check is
                // reported.
                return;
            }
        });
    }

    private void checkPersonIsWrite(ExtendedDataEntity data) {
        DynamicObject dyc = data.getDataEntity();
        // 初始化计划
        DynamicObjectCollection docs = dyc.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(docs)) {
            return;
        }
        // Each sub-plan row goes through the same person check with entryplanperson and entryname.
        // Because that field is not planperson, the check takes the plain empty-field branch.
        docs.forEach(doc -> {
            // 子计划
            this.checkPlanPersonIsWrite(data, doc, "entryplanperson", "entryname");
        });
    }

    private void checkPlanPersonIsWrite(ExtendedDataEntity data, DynamicObject dyc, final String fieldPlanperson , final String fieldName) {
        if (dyc.getDynamicObject(fieldPlanperson) == null) {
            // 计划负责人为空时增加对父级节点的校验: 父级节点也未填写则提示未填写,
            // 否则提示到父级计划中重新分配负责人.
            if (HRStringUtils.equals(fieldPlanperson, "planperson")) {
                // Only the plan-level field leads to the parent-plan lookup; sub-plan rows get the
                // plain message.
                execParentPlanPersonIsEmpty(data, dyc, fieldPlanperson, fieldName);
            } else {
                this.addFatalErrorMessage(data, String.format(getEmptyTip(), dyc.getString(fieldName), dyc.getDynamicObjectType().getProperty(fieldPlanperson).getDisplayName().getLocaleValue()));
            }
        }
    }

    private void execParentPlanPersonIsEmpty(ExtendedDataEntity data, DynamicObject dyc, final String fieldPlanperson, final String fieldName) {
        // Without a structnumber no parent lookup is possible, so the plain empty-field message is
        // used.
        if (null == dyc.getString("structnumber")) {
            this.addFatalErrorMessage(data, String.format(getEmptyTip(), dyc.getString(fieldName), dyc.getDynamicObjectType().getProperty(fieldPlanperson).getDisplayName().getLocaleValue()));
            return;
        }

        DynamicObject[] allParentPlans = InitPlanServiceHelper.getAllParentPlans(dyc.getString("structnumber"));

        // True when the array holds more than one plan and any of them lacks a planperson. For
        // example, three plans where one has none give true, while a single-element array always
        // gives false and falls through to the plain message.
        boolean isEmptyForPerson = Arrays.asList(allParentPlans).stream().anyMatch(it -> it.get("planperson") == null && allParentPlans.length > 1);
        // 提示需要设置负责人
        if (isEmptyForPerson) {

            // The third placeholder is the name of the first returned plan whose parent is null.
            this.addFatalErrorMessage(data,
                String.format(ResManager.loadKDString("“%1$s”%2$s为空，请到“%3$s”的子计划信息面板中重新分配负责人", "InitPlanStartUpOpValidator_4", "hrmp-hric-opplugin"), dyc.getString(fieldName), dyc.getDynamicObjectType().getProperty(fieldPlanperson).getDisplayName().getLocaleValue(), Arrays.asList(allParentPlans).stream().filter(it -> it.get("parent") == null).findFirst().get().getString("name")));
        } else {
            this.addFatalErrorMessage(data, String.format(getEmptyTip(), dyc.getString(fieldName), dyc.getDynamicObjectType().getProperty(fieldPlanperson).getDisplayName().getLocaleValue()));
        }
    }

    private String getEmptyTip() {
        // This template is shared by all empty-field errors: %1$s is the row or plan name and %2$s
        // is the localized label of the empty field.
        return ResManager.loadKDString("“%1$s”%2$s为空，请填写。", "InitPlanStartUpOpValidator_0", "hrmp-hric-opplugin");
    }
}
