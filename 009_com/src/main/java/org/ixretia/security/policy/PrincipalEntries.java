package org.ixretia.security.policy;

import java.security.Principal;
import java.util.Iterator;

/**
   Iterator over policy entries that also exposes the principal of the current entry.
   <p>  
*/
public interface PrincipalEntries extends Iterator {
    /**
       {@inheritDoc}
    */
    boolean hasNext();

    /**
       {@inheritDoc}
    */
    Object next();

    /**
       {@inheritDoc}
    */
    void remove();

    /**
       Returns current principal.
    */
    Principal getPrincipal();
}
