/*
 * Collects the fields of an ORDER BY clause in the order they are added, each with an ascending or
 * descending direction, and renders them as the clause body.
 */
package com.ixretia.persistence.query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OrderBy {

    private static class OrderDirection {
        public static OrderDirection ASC = new OrderDirection("ASC");
        public static OrderDirection DESC = new OrderDirection("DESC");

        private String direction;

        private OrderDirection(String direction) {
            this.direction = direction;
        }

        public String toString() {
            return direction;
        }
    }


    /**
     * Parallel lists: the direction at index i belongs to the field at index i, so both are always
     * appended together.
     */
    private List fields = new ArrayList();
    private List orders = new ArrayList();

    private Set fieldSet = new HashSet();


    public void addAsc(PersistentField field) {
        checkField(field);

        fields.add(field);
        orders.add(OrderDirection.ASC);
    }

    public void addDesc(PersistentField field) {
        checkField(field);

        fields.add(field);
        orders.add(OrderDirection.DESC);
    }

    private void checkField(PersistentField field) {
        if (field == null) throw new NullPointerException("Param 'field' must not be null");

        // Rejects a field added twice, even with another direction, since only its first position
        // would decide the ordering.
        if (fieldSet.contains(field))
            throw new IllegalArgumentException(
                    "Field " + field + " already in OrderBy"
            );

        fieldSet.add(field);
    }

    String toSql() {
        StringBuffer sb = new StringBuffer();

        final int limit = fields.size();
        for (int i = 0; i < limit; i++) {
            PersistentField cpf = (PersistentField)fields.get(i);
            OrderDirection cod = (OrderDirection)orders.get(i);

            if (i != 0) sb.append(", ");

            sb.append(cpf.name());
            sb.append(' ');
            sb.append(cod);
        }

        // With no fields the body is the constant 1; otherwise addAsc(a) then addDesc(b) gives a
        // ASC, b DESC.
        if (sb.length() == 0) return "1";

        return sb.toString();
    }

    public String toString() {
        return toSql();
    }
}
