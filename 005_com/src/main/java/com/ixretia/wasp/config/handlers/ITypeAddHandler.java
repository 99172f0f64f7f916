/*
 * Answers add<Value> calls on a configurable proxy by appending one element to the array stored
 * under <Value>. The current array is read through RuntimeConfigurableImpl.getValue, and a copy
 * one slot longer is written back with setValue, so change listeners receive a new array on each
 * add.
 */
package com.ixretia.wasp.config.handlers;

import com.ixretia.wasp.config.ConfigurableProxyHandler;
import com.ixretia.wasp.config.InvocationTypeHandler;
import com.ixretia.wasp.config.RuntimeConfigurableImpl;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Invocation type handler for Add methods
 */
public class ITypeAddHandler implements InvocationTypeHandler
{
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        String mName = method.getName();
        if (!handleInvocationType(method))
            throw new Exception("Add handler does not support: " + mName);

        // Add<Value> - adding 1 row into array
        String valueName = mName.substring(3); // strip "add"
        RuntimeConfigurableImpl runtimeConfigurable = (RuntimeConfigurableImpl)handler.getConfigurable();
        Class interfaceClass = handler.getInterfaceClass();
        Class componentType = method.getParameterTypes()[0];
        Object newArray = Array.newInstance(componentType, 0);
        Object array = runtimeConfigurable.getValue(interfaceClass, valueName);
        int length;
        // Nothing stored yet counts as an empty array, so the first add creates a one-element
        // array.
        if (array != null)
        {
            length = Array.getLength(array);
        }
        else
            length = 0;
        // Example: with 2 stored items the new array has length 3, with indices 0 and 1 copied and
        // args[0] placed at index 2.
        newArray = Array.newInstance(componentType, length + 1);
        if (array != null)
            System.arraycopy(array, 0, newArray, 0, length);
        Array.set(newArray, length, args[0]);
        // If a vetoable listener rejects the change, setValue keeps the old array and this call
        // still returns null.
        runtimeConfigurable.setValue(interfaceClass, valueName, newArray);

        return null;
    }

    public boolean handleInvocationType(Method method)
    {
        String mName = method.getName();
        return mName.startsWith("add");
    }
}
