/*
 * Tests BaseConfigOpPlugin's beginOperationTransaction. It evicts cache entries by operation key
 * and clears valueenc on records whose useenc is false. AppCache is a static map shared by both
 * tests, so each test uses its own keys.
 */
package kd.hrmp.hric.opplugin.web;

import static kd.hrmp.hric.example.Host.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.cache.AppCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hrmp.hric.bussiness.service.BaseConfigServiceHelper;

class BaseConfigOpPluginTest {
    private static final DynamicObjectType BASE_CONFIG = new DynamicObjectType("hric_baseconfig");

    @Test
    void saveEvictsBothKeysOfEachRecordAndClearsValueEncWithoutEncryption() {
        // Each config is cached under its number and under number plus SPLIT plus config type. C9
        // matches no record in the batch and must survive.
        AppCache.put("C1", "by number");
        AppCache.put("C1" + BaseConfigServiceHelper.SPLIT + "T", "by number and type");
        AppCache.put("C9", "other config");
        DynamicObject encrypted = record(BASE_CONFIG, "number", "C1", "configtype", "T", "useenc", true, "valueenc", "enc");
        // C2 has no cache entries, so its eviction removes nothing; only its valueenc changes.
        DynamicObject plain = record(BASE_CONFIG, "number", "C2", "configtype", "T", "useenc", false, "valueenc", "enc");

        new BaseConfigOpPlugin().beginOperationTransaction(new BeginOperationTransactionArgs("save", new DynamicObject[]{encrypted, plain}));

        assertNull(AppCache.get("C1"));
        assertNull(AppCache.get("C1" + BaseConfigServiceHelper.SPLIT + "T"));
        assertEquals("other config", AppCache.get("C9"));
        assertEquals("enc", encrypted.get("valueenc"));
        assertNull(plain.get("valueenc"));
    }

    @Test
    void operationOutsideTheListEvictsNothingButStillClearsValueEnc() {
        AppCache.put("C3", "by number");
        DynamicObject plain = record(BASE_CONFIG, "number", "C3", "configtype", "T", "useenc", false, "valueenc", "enc");

        // "submit" is not an evicting operation key, yet valueenc of a record with useenc false is
        // still cleared.
        new BaseConfigOpPlugin().beginOperationTransaction(new BeginOperationTransactionArgs("submit", new DynamicObject[]{plain}));

        assertEquals("by number", AppCache.get("C3"));
        assertNull(plain.get("valueenc"));
    }
}
