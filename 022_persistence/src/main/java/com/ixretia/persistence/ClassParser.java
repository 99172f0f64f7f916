package com.ixretia.persistence;

import com.ixretia.persistence.tablemodel.Column;
import com.ixretia.persistence.tablemodel.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the table model of a persistent class: the table is named after the class (its simple
 * name) and has a column for each public, non-static, non-final, non-transient field, named and
 * typed after the field. Fields ending in "PK" form the primary key, fields ending in "FK" reference
 * another table.
 */
public class ClassParser {

    private ClassParser() {
    }

    public static Table parse(Class clazz) throws PersistenceException {
        Table table = new Table();
        table.setName(getTableNameFor(clazz));
        List fields = getPersistentFields(clazz);
        if (fields.isEmpty()) {
            throw new PersistenceException("Class " + clazz.getName() + " has no persistent field");
        }
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            table.addColumn(new Column(f.getName(), f.getType()));
        }
        return table;
    }

    /**
     * The simple name of the class: a.b.Outer$Inner gives "Inner".
     */
    public static String getTableNameFor(Class clazz) {
        String name = clazz.getName();
        int i = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
        return name.substring(i + 1);
    }

    public static boolean canBePersistentField(Field field) {
        int m = field.getModifiers();
        return Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m);
    }

    /**
     * The persistent fields of the class, in getFields() order.
     */
    public static List getPersistentFields(Class clazz) {
        Field[] fields = clazz.getFields();
        List result = new ArrayList(fields.length);
        for (int i = 0; i < fields.length; i++) {
            if (canBePersistentField(fields[i])) {
                result.add(fields[i]);
            }
        }
        return result;
    }
}
