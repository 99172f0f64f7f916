package com.garnetor.wasp.security;

import com.garnetor.wasp.server.CallMediator;

import java.security.PrivilegedAction;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.security.Credentials;
import org.garnetor.security.server.Current;

/**
 * CallMediator, using information stored in the server security context as JAAS subject.
 */
public class JAASCallMediator implements CallMediator {
    
    /** Init configuration - this mediator does not need any */
    public void init(Configurable configurable) {}
    
    /** Cleans up all internal state - does nothing in this mediator */
    public void destroy() {}
    
    /** @see com.garnetor.wasp.server.CallMediator */
    public void invoke(final Runnable action, Iterator followingMediators) {
        final Current current = Current.getInstance();
        if (current != null) {
            final Credentials[] creds = current.getCredentials();
            if (creds != null && creds.length != 0) {
                // fetch subject from local credentials
                Subject subject = creds[0].getSubject();
                
                Subject.doAs(subject, new DoAsAction(action));
                
                return;
            }
        }
        
        //fall through
        action.run();
    }

    static class DoAsAction implements PrivilegedAction {
    
    	private Runnable action;

        DoAsAction(final Runnable action) {
			this.action = action;
		}

        /*
         * @see java.security.PrivilegedAction#run()
         */
        @Override
        public Object run() {
            action.run();            
            return null;
        }
    
    }
}
