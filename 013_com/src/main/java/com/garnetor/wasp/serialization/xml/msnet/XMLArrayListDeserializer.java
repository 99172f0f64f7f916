/*
 * Narrows collection creation to ArrayList. A target class that is a concrete ArrayList subclass
 * with a public no-argument constructor is created reflectively; any other target gets a plain
 * ArrayList.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import java.util.ArrayList;
import java.util.Collection;

/** 
 * deserializes elements created after MS.NET CollectionBase objects like ArrayList.
 */
public class XMLArrayListDeserializer extends XMLListDeserializer {

  private static final Class ARRAY_LIST_CLASS = ArrayList.class;

  @Override
  protected Collection createCollectionImplementation(Class targetClass) {
    if (targetClass != ARRAY_LIST_CLASS) {
      ArrayList fromTargetClass = (ArrayList) createFromTargetClass(
          targetClass,
          ArrayList.class);
      if (fromTargetClass != null) {
        return fromTargetClass;
      }
    }

    return new ArrayList();
  }
}
