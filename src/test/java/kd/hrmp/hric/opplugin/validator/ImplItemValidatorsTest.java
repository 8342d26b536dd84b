/*
 * Checks the two implementation-item validators through Host.validate, against items stored before
 * the call. Delete refuses an item that another stored item lists in mulfrontimpl. Save refuses a
 * base item whose entity an enabled stored item holds with the same onlyhisversion, but lets data
 * source C through. Enable adds refusals for an entity picked twice in one selection and for
 * combined items whose base entries reach a clashing entity. Every test starts from an empty store
 * and reads each record's errors by the position in which it was passed.
 */
package kd.hrmp.hric.opplugin.validator;

import static kd.hrmp.hric.example.Host.multi;
import static kd.hrmp.hric.example.Host.record;
import static kd.hrmp.hric.example.Host.ref;
import static kd.hrmp.hric.example.Host.rows;
import static kd.hrmp.hric.example.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * ImplItemSaveOpValidator (delete, save) and ImplItemEnableOpValidator (enable).
 */
class ImplItemValidatorsTest {
    private static final DynamicObjectType IMPL_ITEM = new DynamicObjectType("hric_implitem");
    private static final DynamicObject PERSON = ref("hrpi_person", "Person");
    private static final DynamicObject JOB = ref("hbjm_job", "Job");

    @BeforeEach
    void clearStore() {
        // Clearing first keeps items saved by one test out of another test's queries.
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Items are base items (category 0) of data source A unless a test changes them; the name
     * item<id> is what enable messages quote.
     */
    private static DynamicObject item(long id, boolean enable, DynamicObject entityObj, boolean onlyHisVersion) {
        return record(IMPL_ITEM, "id", id, "name", "item" + id, "category", "0", "initfordatasource", "A",
                "enable", enable, "entityobjscope", entityObj, "onlyhisversion", onlyHisVersion);
    }

    private static void store(DynamicObject... items) {
        new HRBaseServiceHelper("hric_implitem").save(items);
    }

    @Test
    void deleteRefusesOnlyItemsThatAnotherItemListsAsPrerequisite() {
        // Only item 3 lists item 1 in mulfrontimpl, so deleting item 1 is refused, while item 2,
        // listed by nobody, passes; item 3 is stored but not deleted.
        DynamicObject referenced = item(1L, true, PERSON, false);
        DynamicObject free = item(2L, true, JOB, false);
        DynamicObject referencing = item(3L, true, JOB, true);
        referencing.set("mulfrontimpl", multi(referenced));
        store(referenced, free, referencing);

        List<List<String>> errors = validate(new ImplItemSaveOpValidator(), "delete", referenced, free);

        assertEquals(1, errors.get(0).size());
        assertTrue(errors.get(1).isEmpty());
    }

    @Test
    void saveRefusesBaseItemWhoseEntityAnEnabledItemWithTheSameFlagHolds() {
        // The stored enabled item holds Person with flag false, the same key as item 2, so the
        // save draws one message naming Person and false.
        store(item(1L, true, PERSON, false));

        List<String> errors = validate(new ImplItemSaveOpValidator(), "save", item(2L, false, PERSON, false)).get(0);

        assertEquals(List.of("Person已经有可用且仅导入历史版本为false的实施项选择，请重新选择实体对象或修改“是否仅导入历史版本”。"), errors);
    }

    @Test
    void saveLetsSourceCAndAnotherFlagPassAndIgnoresDisabledItems() {
        // Item 4 also holds Person, with flag true, but it is disabled, and only enabled items are
        // queried, so item 3's save passes.
        store(item(1L, true, PERSON, false), item(4L, false, PERSON, true));
        DynamicObject sourceC = item(2L, false, PERSON, false);
        // Setting source C takes item 2 out of the check, despite the enabled Person item with the
        // same flag.
        sourceC.set("initfordatasource", "C");

        assertTrue(validate(new ImplItemSaveOpValidator(), "save", sourceC).get(0).isEmpty());
        assertTrue(validate(new ImplItemSaveOpValidator(), "save", item(3L, false, PERSON, true)).get(0).isEmpty());
    }

    @Test
    void enableRefusesEntityPickedTwiceInTheSelection() {
        // Nothing is stored, so the refusals come from the selection itself: items 1 and 2 both
        // pick Job with flag false and each gets one message, while item 3, the only Person pick,
        // passes.
        List<List<String>> errors = validate(new ImplItemEnableOpValidator(), "enable",
                item(1L, false, JOB, false), item(2L, false, JOB, false), item(3L, false, PERSON, false));

        assertEquals(List.of("item1，Job已经有可用且仅导入历史版本为false的实施项选择，不能启用"), errors.get(0));
        assertEquals(1, errors.get(1).size());
        assertTrue(errors.get(2).isEmpty());
    }

    @Test
    void enableRefusesClashWithEnabledItemOfTheSameFlagAndCombinedItemsUsingThatEntity() {
        DynamicObject enabledBase = item(1L, true, PERSON, false);
        store(enabledBase);
        // The combined item (category 1) has no entity of its own; its entities come from the
        // implitem references in baseimplentry.
        DynamicObject combined = item(4L, false, null, false);
        combined.set("category", "1");
        // Item 5 is a Job item that is never stored, so only the Person entry finds an enabled
        // clash, giving item 4 one message that names Person.
        combined.set("baseimplentry", rows(record(IMPL_ITEM, "implitem", enabledBase), record(IMPL_ITEM, "implitem", item(5L, true, JOB, false))));

        List<List<String>> errors = validate(new ImplItemEnableOpValidator(), "enable", item(2L, false, PERSON, false), combined);

        assertEquals(1, errors.get(0).size());
        assertEquals(List.of("item4，Person已经有可用且仅导入历史版本为false的实施项选择，不能启用"), errors.get(1));
        // Flag true differs from the stored item's false, so enabling item 3 passes.
        assertTrue(validate(new ImplItemEnableOpValidator(), "enable", item(3L, false, PERSON, true)).get(0).isEmpty());
    }

    @Test
    void enableLeavesSourceCItemsOut() {
        DynamicObject sourceC = item(2L, false, JOB, false);
        sourceC.set("initfordatasource", "C");

        // Item 1 and the source C item both pick Job, yet neither is refused: the C item is not
        // checked and does not count as a second pick.
        List<List<String>> errors = validate(new ImplItemEnableOpValidator(), "enable", item(1L, false, JOB, false), sourceC);

        assertTrue(errors.get(0).isEmpty());
        assertTrue(errors.get(1).isEmpty());
    }
}
