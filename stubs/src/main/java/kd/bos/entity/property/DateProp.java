/*
 * Stand-in for the platform's date property.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateProp extends DynamicProperty {
    public DateProp(String name, String displayName) {
        super(name, displayName);
    }
}
