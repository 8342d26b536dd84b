/*
 * Stand-in for the platform's validator base: the host sets the operation key and the records,
 * calls validate(), then reads the fatal errors recorded against each record.
 */
package kd.hr.hbp.opplugin.validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public class HRDataBaseValidator {
    private String operateKey;
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final Map<ExtendedDataEntity, List<String>> fatalErrors = new IdentityHashMap<>();

    public void validate() {
    }

    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fatalErrors.computeIfAbsent(dataEntity, entity -> new ArrayList<>()).add(message);
    }

    public List<String> getFatalErrorMessages(ExtendedDataEntity dataEntity) {
        return fatalErrors.getOrDefault(dataEntity, new ArrayList<>());
    }
}
