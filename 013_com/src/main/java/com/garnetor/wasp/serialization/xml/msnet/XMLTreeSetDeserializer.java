package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Deserializes MS .NET SortedSet to java.util.TreeSet. A SortedSet object
 * might come from .NET Framework serialization/deserialization and thus
 * might not be a java.util.TreeSet!
 */
public class XMLTreeSetDeserializer extends XMLSetDeserializer
{
    private static final Class TREE_SET_CLASS = TreeSet.class;
    /**
     * Creates empty TreeSet.
     * @see XMLSetDeserializer#createCollectionImplementation
     */
    protected Collection createCollectionImplementation(Class c)
    {
        // An exact TreeSet target skips reflection; only subclasses are created from the target
        // class.
        if (c != TREE_SET_CLASS)
        {
            // The result must be a TreeSet; a created instance of any other type fails this cast.
            TreeSet ss = (TreeSet)XMLCollectionDeserializer.createFromTargetClass(c, TreeSet.class);
            if (ss != null) return ss;
        }

        // Fallback for an exact TreeSet target or a null result, so the method never returns null.
        return new TreeSet();
    }

}
