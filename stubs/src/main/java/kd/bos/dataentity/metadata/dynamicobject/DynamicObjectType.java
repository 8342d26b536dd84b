/*
 * Stand-in for the platform's record type: the entity name and its ordered properties.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Arrays;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, IDataEntityProperty... properties) {
        this.name = name;
        this.properties.addAll(Arrays.asList(properties));
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }
}
