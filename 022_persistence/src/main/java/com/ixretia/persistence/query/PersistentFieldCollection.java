package com.ixretia.persistence.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class for storing list of
 * {@link com.ixretia.persistence.query.PersistentField PersistentFields}
 */
public final class PersistentFieldCollection {
    /**
     * The set gives membership tests and removes duplicates, and fieldList keeps insertion order.
     * add updates both together, so they hold the same fields, each once.
     */
    private Set fieldSet;
    /**
     * Insertion order with no duplicates. It drives iterator, toSqlList, getClassOfFields, equals
     * and hashCode.
     */
    private List fieldList;
    
    /**
     * Create new empty 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}.
     */
    public PersistentFieldCollection() {
        fieldSet = new HashSet();
        fieldList = new ArrayList();
    }
    
    /**
     * Create new 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}
     * and add to it all fields of <tt>pfs</tt> array, in the array order.
     * @param pfs Array of
     * {@link com.ixretia.persistence.query.PersistentField} instances
     * that will be added to collection.
     */
    public PersistentFieldCollection(PersistentField[] pfs) {
        this();
        // A null array throws NullPointerException. A field listed twice is kept once, at its
        // first position.
        addAll(Arrays.asList(pfs));
    }
    
    /**
     * Create new 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}
     * with fields that are declared in <tt>clazz</tt> and whose names
     * can be found in <tt>fieldNames</tt>.
     * The fields are acquired from the
     * {@link com.ixretia.persistence.query.PersistentClass} of
     * <tt>clazz</tt> and added in the order of <tt>fieldNames</tt>.
     * @param clazz Fields are declared within this class.
     * @param fieldNames List of field names that must be declared in
     * <tt>clazz</tt> class.
     * @throws NullPointerException when <tt>fieldNames</tt> is 
     * <tt>null</tt>.
     */
    public PersistentFieldCollection(Class clazz, String[] fieldNames) {
        this();
        
        // Each name is looked up in the PersistentClass of clazz. A name given twice is added
        // once, at its first position.
        PersistentClass persCl = PersistentClass.getInstance(clazz); 
        for(int i = 0; i < fieldNames.length; i++) {
            String cname = fieldNames[i];
            PersistentField cpf = persCl.field(cname);
            this.add(cpf);
        }
    }

    /**
     * It tests wheather the {@link PersistentField} defined
     * by parameter
     * is contained within this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}.
     * @param pf {@link PersistentField} instance for which is 
     * this collection tested.
     * @return  <tt>true</tt> if <tt>pf</tt> is contained within 
     * this collection,
     * <tt>false</tt> otherwise
     */
    public boolean contains(PersistentField pf) {
        return fieldSet.contains(pf);
    }
    
    /**
     * It tests wheather the {@link java.lang.reflect.Field}
     * passed as parameter
     * is contained within this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}.
     * Before testing, the {@link PersistentField} for <tt>field</tt>
     * is looked up in the {@link PersistentClass} of its declaring class.
     * Then
     * {@link PersistentFieldCollection#contains(PersistentField) contains}
     * method is called.
     * @see #contains(PersistentField)
     * @param field Field for which is this collection tested.
     * @return <tt>true</tt> if <tt>field</tt> is contained within 
     * this collection,
     * <tt>false</tt> otherwise
     */
    public boolean contains(Field field) {
        // The lookup starts from the field's declaring class. PersistentField equality compares
        // only the wrapped Field, not definedIn().
        PersistentClass pc = PersistentClass.getInstance(field.getDeclaringClass());
        PersistentField pf = pc.field(field.getName());
        
        return contains(pf);
    }
    
    /**
     * Test wheather the {@link 
     * com.ixretia.persistence.query.PersistentField PersistentField} 
     * defined by <tt>clazz</tt> and <tt>fieldName</tt>
     * params is contained within this 
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection}.
     * <p>To find the field the
     * {@link java.lang.Class#getField(String)} method is used.</p>
     * @param clazz Class within the 
     * specified
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentField} is defined.
     * @param fieldName Name of field.
     * @return <tt>true</tt> if the field is contained within 
     * this collection,
     * <tt>false</tt> otherwise
     * @throws IllegalArgumentException if such field could not be found.
     */
    public boolean contains(Class clazz, String fieldName) {
        try {
            // Class.getField finds only public fields, including public ones inherited from
            // superclasses and interfaces. Any other field ends in IllegalArgumentException.
            return contains(clazz.getField(fieldName));
        }
        catch(NoSuchFieldException e) {
            // The checked NoSuchFieldException becomes an unchecked IllegalArgumentException,
            // which the filters pass on to their callers.
            throw new IllegalArgumentException(fieldName + " not in "
                                               + clazz + " : " + e.getMessage());
        }
    }
    
    /**
     * This methods test if all 
     * {@link com.ixretia.persistence.query.PersistentField}
     * instances contained within this collection
     * are declared in the same class.
     * @return <tt>true</tt> when this 
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection 
     * PersistentFieldCollection} is empty
     * or when all 
     * {@link 
     * com.ixretia.persistence.query.PersistentField PersistentFields} 
     * contained within this collection
     * are declared within one class.<br>
     */
    public boolean fieldsFromOneClass() {
        // Stays null until the first field is seen. Classes are compared by reference, and an
        // empty collection returns true.
        Class definedIn = null;
        // iterate over all PersistentFields
        Iterator i = fieldSet.iterator();
        while(i.hasNext()) {
            // Set order is irrelevant, since every field must match the first class seen.
            PersistentField cpf =(PersistentField) i.next();
            Class cdic = cpf.definedIn();
            if(definedIn != cdic) {
                if(definedIn == null) {
                    definedIn = cdic;
                }
                else {      // definedIn != null && definedIn != cdic 
                    return false;
                }
            }
        }
        
        // if we got here then all fields comes from one class
        return true;
        
    }
    
    /**
     * Get class in which are declared all 
     * {@link 
     * com.ixretia.persistence.query.PersistentField PersistentFields} 
     * contained within this 
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection}.
     * @return <tt>null</tt> when there is no field contained within
     * collection or when not all
     * {@link 
     * com.ixretia.persistence.query.PersistentField PersistentFields}
     * come from one class.
     * Class in which all
     * {@link com.ixretia.persistence.query.PersistentField PersistentFields}
     * are declared, otherwise.
     */
    public Class getClassOfFields() {
        // The isEmpty test guards get(0). The first listed field stands for all of them, since
        // they share one class.
        if(this.fieldsFromOneClass() && !this.isEmpty())
            return ((PersistentField) fieldList.get(0)).definedIn();
        else        // no fields, or fields come from more than one class
            return null;
    }
    
    /**
     * Adds {@link 
     * com.ixretia.persistence.query.PersistentField} defined in <tt>pf</tt>
     * to this
     * {@link com.ixretia.persistence.query.PersistentFieldCollection}.
     * @param pf PersistentField that is added to collection.
     * @return <tt>true</tt> if it was not contained within collection prior
     * call to this method.
     */
    public boolean add(PersistentField pf) {
        // The set decides whether pf is new. Appending to the list only then keeps the list free
        // of duplicates and in first-insertion order.
        boolean changed = fieldSet.add(pf);
        if(changed) { // if it wasn't in set before add it to list
            fieldList.add(pf);
        }
        return changed;
    }
    
    /**
     * Tries to add all
     * {@link 
     * com.ixretia.persistence.query.PersistentField 
     * PersistentFields}
     * contained within <tt>persFields</tt> collection to this 
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection 
     * PersistentFieldCollection}
     * @param persFields Collection of 
     * {@link 
     * com.ixretia.persistence.query.PersistentField PersistentFields}
     * that will be added to this
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection 
     * PersistentFieldCollection}
     * @return <tt>true</tt> when at least one 
     * {@link com.ixretia.persistence.query.PersistentField}
     * was added to this collection.
     * @throws ClassCastException if <tt>persFields</tt> contains any element
     * that is not instance of {@link PersistentField}.
     */
    public boolean addAll(Collection persFields) {
        boolean change = false;
        // Not atomic: if a later element fails the cast, the elements before it stay added.
        Iterator i = persFields.iterator();   
        while(i.hasNext()) {
            // change records whether any element was new. Duplicates leave it unchanged.
            if (add((PersistentField) i.next())) {
                change = true;
            }
        }
        return change;
    }
    
    /**
     * Gets size of this collection. It means counts and returns 
     * number of
     * {@link com.ixretia.persistence.query.PersistentField PersistentFields}
     * contained within this collection.
     * <p>It gets collection size by calling 
     * {@link java.util.Set#size size} on internal 
     * {@link java.util.Set}.</p>
     * @return Number of 
     * {@link com.ixretia.persistence.query.PersistentField PersistentFields}
     * contained within this 
     * collection.
     */
    public int size() {
        // The set and the list hold the same fields, so either gives the size.
        return fieldSet.size();
    }
    
    /**
     * Test whether there is some 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields} added to this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection 
     * PersistentFieldCollection}
     * @see java.util.Set#isEmpty
     * @return  <tt>true</tt> if this set contains no 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields}
     */
    public boolean isEmpty()  {
        return fieldSet.isEmpty();
    }
    
    /**
     * Get iterator over all 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields} added to this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     * <p>The iterator is obtained from internal 
     * {@link java.util.List}, so all 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields} are in order in which they were added
     * into this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     * @see java.util.List#iterator
     * @return Iterator over all 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields} in order
     * as they were added to this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     */
    public Iterator iterator() {
        // Follows first-insertion order. A field added again keeps its original place.
        return fieldList.iterator();
    }
    
    /**
     * Format all 
     * {@link com.ixretia.persistence.query.PersistentField
     * PersistentFields} contained within this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection} into SQL
     * Fields list format, that is comma separated list of fields.
     * <p> This representation should look like this:<br>
     * number, name, field1, field2 <br>
     * It obviously does not alter 
     * {@link com.ixretia.persistence.query.PersistentField 
     * PersistentFields} nor this
     * {@link 
     * com.ixretia.persistence.query.PersistentFieldCollection}.</p><br>
     * @return SQL like string representation of fields list.
     */
    public String toSqlList() {
        StringBuffer sb = new StringBuffer();
        int limit = fieldList.size();
        // Example: fields a, b, c give "a, b, c". An empty collection gives "".
        for (int i = 0; i < limit; i++) {
            PersistentField cpf =(PersistentField) fieldList.get(i);
            if(i != 0) sb.append(", ");
            sb.append(cpf.name());
        }
        return sb.toString();
    }
    
    /**
     * Get String representation of this
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     * <p> Returns same value as call to
     * {@link #toSqlList}.
     * @return String representation of this
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     */
    public String toString() {
        return this.toSqlList();
    }
    
    
    /**
     * Compare this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection} with <tt>o</tt>.
     * <p>Consider that this
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection} is same as <tt>o</tt> 
     * when all rules are satisfied.<br>
     * Rules:<br>
     * <tt>Object o is instance of PersistentFieldCollection</tt>
     * AND<br>
     * <tt>fieldList.equals(o.fieldList)</tt>.<br></p>
     * @param o Object that is compared to this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     * @return <tt>true</tt> iff all rules specified in Description are
     * satisfied. As it can be seen in Description this method checks
     * collecions equality by checking equality of inner
     * {@link java.util.List Lists}.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PersistentFieldCollection)) return false;

        final PersistentFieldCollection persistentFieldCollection =(PersistentFieldCollection) o;

        // Order matters: collections holding the same fields in a different order are not equal.
        if (!fieldList.equals(persistentFieldCollection.fieldList)) return false;

        return true;
    }
    
    /**
     * Get hash code of this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     * <p> It is just return value of 
     * {@link java.util.List#hashCode List.hashCode} called on inner
     * {@link java.util.List}.</p>
     * @return Integer value representing this 
     * {@link com.ixretia.persistence.query.PersistentFieldCollection
     * PersistentFieldCollection}.
     */
    public int hashCode() {
        // Order-sensitive, consistent with equals.
        return fieldList.hashCode();
    }

}
