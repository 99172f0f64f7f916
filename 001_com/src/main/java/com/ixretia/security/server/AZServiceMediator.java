/*
 * Guards each service call by checking that the current caller holds a WSInvokePermission for the
 * service name and the operation's local name, then passes control along the mediator chain. The
 * shared instance keeps no state, and its init and destroy do nothing.
 */
package com.ixretia.security.server;

import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.server.ServiceMediator;
import org.ixretia.security.perm.WSInvokePermission;

/**
 * This is special mediator used to control access to services. 
 * For every invoked method AZServiceMediator checks against the Policy if the 
 * access is possible.
 */
public class AZServiceMediator implements ServiceMediator {

    public void init(Configurable serviceConfig) {
    }

    public void destroy(String bindingName) {
    }

	public void invoke(PrivilegedExceptionAction action, String serviceName, Method method, QName operation, Iterator followingMediators) throws Exception {
		WSInvokePermission perm;

		WaspSecurity.getInvokerSubject();
		// Only the local part is used, so the operation's namespace does not affect the check.
		String nameToCheck = operation.getLocalPart();
		perm = new WSInvokePermission(serviceName, nameToCheck);
		WaspSecurity.checkPermission(perm);

        // All mediators share one iterator, each taking the next; the last one in the chain runs
        // the actual call.
        if (followingMediators.hasNext()) {
			ServiceMediator next = (ServiceMediator) followingMediators.next();
			next.invoke(action, serviceName, method, operation, followingMediators);
		}else{
			action.run();
		}
	}
	
	private static final AZServiceMediator SINGLETON = new AZServiceMediator();
	
	public static final AZServiceMediator getSingleton(){
		return SINGLETON;
	}    
}
