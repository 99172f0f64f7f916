package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Deserializes MS .NET SortedSet to java.util.TreeSet. A SortedSet object
 * might come from .NET Framework serialization/deserialization and thus
 * might not be a java.util.TreeSet!
 */
public class XMLSortedSetDeserializer extends XMLSetDeserializer
{
    /**
     * Only the exact TreeSet class skips the reflective path; any other SortedSet target goes
     * through createFromTargetClass first.
     */
    private static final Class TREE_SET_CLASS = TreeSet.class;
    /**
     * Creates empty SortedSet.
     * @see XMLSetDeserializer#createCollectionImplementation
     */
    protected Collection createCollectionImplementation(Class c)
    {
        if (c != TREE_SET_CLASS)
        {
            // The cast requires the created instance to be a SortedSet, so a target outside that
            // hierarchy fails here with a ClassCastException.
            SortedSet ss = (SortedSet)XMLCollectionDeserializer.createFromTargetClass(c, SortedSet.class);
            if (ss != null) return ss;
        }

        // Fallback when the target is TreeSet itself or createFromTargetClass yields null, so this
        // method never returns null.
        return new TreeSet();
    }

}
