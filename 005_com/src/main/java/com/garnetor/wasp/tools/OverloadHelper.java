package com.garnetor.wasp.tools;

import com.garnetor.wasp.tools.common.util.MethodComparator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives overloaded methods of a class distinct operation names, since WS-I allows no overloaded
 * operations. The overloads of "add" become "add_1", "add_2", ... in the order of their
 * signatures, so the names stay the same from run to run; a name already taken by another method
 * is skipped.
 */
public class OverloadHelper {

    /**
     * Overloaded method to its workaround name.
     */
    private Map workaroundNames = new HashMap();

    public static OverloadHelper newInstance() {
        return new OverloadHelper();
    }

    protected OverloadHelper() {
    }

    /**
     * Names the overloads among the public methods of the class, inherited ones included.
     */
    public void init(Class clazz) {
        workaroundNames.clear();
        Method[] methods = clazz.getMethods();
        Arrays.sort(methods, MethodComparator.newInstance());

        Set usedNames = new HashSet();
        Map byName = new HashMap();
        for (int i = 0; i < methods.length; i++) {
            usedNames.add(methods[i].getName());
            List sameName = (List) byName.get(methods[i].getName());
            if (sameName == null) {
                sameName = new ArrayList();
                byName.put(methods[i].getName(), sameName);
            }
            sameName.add(methods[i]);
        }

        for (int i = 0; i < methods.length; i++) {
            List sameName = (List) byName.get(methods[i].getName());
            if (sameName.size() < 2 || workaroundNames.containsKey(methods[i])) {
                continue;
            }
            int index = 1;
            for (int j = 0; j < sameName.size(); j++) {
                String name;
                do {
                    name = methods[i].getName() + "_" + index++;
                } while (usedNames.contains(name));
                usedNames.add(name);
                workaroundNames.put(sameName.get(j), name);
            }
        }
    }

    /**
     * Whether the class has another public method of the same name.
     */
    public boolean isOverloaded(Method method) {
        return workaroundNames.containsKey(method);
    }

    /**
     * The distinct name of an overloaded method, e.g. "add_2"; null for a method that is not
     * overloaded.
     */
    public String getWorkaroundMethodName(Method method) {
        return (String) workaroundNames.get(method);
    }

    /**
     * The Java name of an overloaded method; null for a method that is not overloaded.
     */
    public String getRealMethodName(Method method) {
        return isOverloaded(method) ? method.getName() : null;
    }

    /**
     * Forgets the class.
     */
    public void destroy() {
        workaroundNames.clear();
    }
}
