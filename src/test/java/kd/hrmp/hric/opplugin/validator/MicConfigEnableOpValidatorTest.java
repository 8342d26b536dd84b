/*
 * Tests MicConfigEnableOpValidator on the enable operation. Each test saves configs to the
 * in-memory HRBaseServiceHelper store and runs a batch through Host.validate. It then reads
 * errors.get(i) as the fatal messages for the i-th record of the batch. A config with a null
 * entity object is app-level, and one with an entity object is entity-level and also carries the
 * only-history-version flag. The store is static, so it is emptied before each test.
 */
package kd.hrmp.hric.opplugin.validator;

import static kd.hrmp.hric.example.Host.record;
import static kd.hrmp.hric.example.Host.ref;
import static kd.hrmp.hric.example.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class MicConfigEnableOpValidatorTest {
    private static final DynamicObjectType MIC_CONFIG = new DynamicObjectType("hric_micconfig");
    private static final DynamicObject APP = ref("hrpi", "Personnel");
    private static final DynamicObject OTHER_APP = ref("hbjm", "Jobs");
    private static final DynamicObject PERSON = ref("hrpi_person", "Person");

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    /**
     * A null entityObj gives an app-level config; apprel and appscope hold the references built by
     * ref.
     */
    private static DynamicObject config(long id, boolean enable, DynamicObject app, DynamicObject entityObj, boolean onlyHisVersion) {
        return record(MIC_CONFIG, "id", id, "enable", enable, "apprel", app, "appscope", entityObj, "onlyhisversion", onlyHisVersion);
    }

    private static List<List<String>> enable(DynamicObject... configs) {
        return validate(new MicConfigEnableOpValidator(), "enable", configs);
    }

    @Test
    void enableRefusesAppLevelConfigOfAnAppWithAnEnabledOne() {
        // Config 4 is enabled but entity-level, so it does not block config 3, which is app-level
        // for the same OTHER_APP.
        new HRBaseServiceHelper("hric_micconfig").save(config(1L, true, APP, null, false), config(4L, true, OTHER_APP, PERSON, false));

        List<List<String>> errors = enable(config(2L, false, APP, null, false), config(3L, false, OTHER_APP, null, false));

        assertEquals(List.of("Personnel:关联应用已存在可用的数据，请修改；"), errors.get(0));
        assertTrue(errors.get(1).isEmpty());
    }

    @Test
    void repeatsInTheBatchAreRefusedPerAppAndPerEntityAndFlag() {
        // Records 0 and 1 repeat APP at app level, and each gets one message. Records 2 and 3
        // repeat OTHER_APP with PERSON and flag false. Record 4 differs only by the flag, so it
        // passes.
        List<List<String>> errors = enable(config(1L, false, APP, null, false), config(2L, false, APP, null, false),
                config(3L, false, OTHER_APP, PERSON, false), config(4L, false, OTHER_APP, PERSON, false), config(5L, false, OTHER_APP, PERSON, true));

        assertEquals(List.of("Personnel:请勿同时开启多个相同应用。"), errors.get(0));
        assertEquals(1, errors.get(1).size());
        assertEquals(List.of("Jobs-Person:关联应用-关联实体对象请勿同时开启多个。"), errors.get(2));
        assertEquals(1, errors.get(3).size());
        assertTrue(errors.get(4).isEmpty());
    }

    @Test
    void enabledEntityLevelConfigClashesOnlyWithTheSameFlag() {
        // Config 9 has config 3's flag but is not enabled, so config 3 passes; config 1 is enabled
        // with flag false and blocks config 2.
        new HRBaseServiceHelper("hric_micconfig").save(config(1L, true, APP, PERSON, false), config(9L, false, APP, PERSON, true));

        assertEquals(List.of("Personnel-Person：关联应用-关联实体对象已存在可用且仅导入历史版本为false的数据，请重新选择实体对象或者修改“是否仅导入历史版本”。"),
                enable(config(2L, false, APP, PERSON, false)).get(0));
        assertTrue(enable(config(3L, false, APP, PERSON, true)).get(0).isEmpty());
    }

    @Test
    void theRecordsOwnStoredConfigIsLeftOut() {
        // These stored configs carry the same ids as the batch records. No error follows, because
        // stored records with a batch id are not counted.
        new HRBaseServiceHelper("hric_micconfig").save(config(1L, true, APP, null, false), config(2L, true, APP, PERSON, false));

        List<List<String>> errors = enable(config(1L, false, APP, null, false), config(2L, false, APP, PERSON, false));

        assertTrue(errors.get(0).isEmpty());
        assertTrue(errors.get(1).isEmpty());
    }
}
