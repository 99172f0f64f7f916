package com.ixretia.wasp.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.ixretia.wasp.admin.Package;

/**
 * Ordering constraints between packages: each package may depend on packages named by the
 * QName of their target namespace and name. getSortedObjects lists the packages so that every
 * package comes after the packages it depends on. A dependency on a name no inserted package
 * has is ignored, and one name stands for every inserted package that has it (one per context).
 * Packages caught in a cycle are listed after the others, in insertion order.
 */
public class QNameDAG {

    /**
     * Packages in insertion order.
     */
    private List objects = new ArrayList();

    /**
     * Package to the List of QNames it depends on.
     */
    private Map dependencies = new HashMap();

    /**
     * Records a package and, when dependsOn is not null, that it depends on the packages of that
     * name. Inserting a package again only adds the dependency.
     */
    public void insertOrderInfo(Package object, QName dependsOn) {
        List deps = (List) dependencies.get(object);
        if (deps == null) {
            deps = new ArrayList();
            dependencies.put(object, deps);
            objects.add(object);
        }
        if (dependsOn != null && !deps.contains(dependsOn)) {
            deps.add(dependsOn);
        }
    }

    /**
     * Returns the packages (Package) ordered so that dependencies come first.
     */
    public List getSortedObjects() {
        Map byName = new HashMap();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Package p = (Package) it.next();
            QName q = new QName(p.targetNamespace == null ? "" : p.targetNamespace, p.name == null ? "" : p.name);
            List same = (List) byName.get(q);
            if (same == null) {
                same = new ArrayList();
                byName.put(q, same);
            }
            same.add(p);
        }

        List sorted = new ArrayList();
        Set done = new HashSet();
        Set visiting = new HashSet();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            visit((Package) it.next(), byName, sorted, done, visiting);
        }
        for (Iterator it = objects.iterator(); it.hasNext();) {
            Object p = it.next();
            if (!done.contains(p)) {
                done.add(p);
                sorted.add(p);
            }
        }
        return sorted;
    }

    /**
     * Depth-first visit that appends a package after its dependencies. A package met again while
     * it is being visited is part of a cycle and is left for the end.
     */
    private boolean visit(Package p, Map byName, List sorted, Set done, Set visiting) {
        if (done.contains(p)) {
            return true;
        }
        if (visiting.contains(p)) {
            return false;
        }
        visiting.add(p);
        boolean ok = true;
        List deps = (List) dependencies.get(p);
        for (int i = 0; i < deps.size(); i++) {
            List targets = (List) byName.get(deps.get(i));
            if (targets == null) {
                continue;
            }
            for (int j = 0; j < targets.size(); j++) {
                Package t = (Package) targets.get(j);
                if (t.equals(p)) {
                    continue;
                }
                if (!visit(t, byName, sorted, done, visiting)) {
                    ok = false;
                }
            }
        }
        visiting.remove(p);
        if (ok) {
            done.add(p);
            sorted.add(p);
        }
        return ok;
    }

    /**
     * Forgets all packages and constraints.
     */
    public void clear() {
        objects.clear();
        dependencies.clear();
    }
}
