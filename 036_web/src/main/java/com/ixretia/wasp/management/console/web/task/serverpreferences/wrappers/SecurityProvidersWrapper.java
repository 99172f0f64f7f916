/*
 * Exposes a SecurityProviders object through dynamic proxies, so callers work with the
 * WrappedSecurityProviders interface and its nested SecurityProvider interface instead of the
 * underlying config types. One handler serves every proxy: invoke tells the main proxy apart from
 * per-provider proxies by identity, then dispatches on the method name. Provider proxies are
 * created lazily and cached in the providers table, so each provider object maps to one wrapper
 * and back. Reads and writes pass through to the wrapped SecurityProviders, and that includes its
 * list of accepting provider names.
 */
package com.ixretia.wasp.management.console.web.task.serverpreferences.wrappers;

import com.garnetor.wasp.config.SecurityModuleConfig.SecurityProvider;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;
import com.ixretia.wasp.mgmt.preferences.security.SecurityProviders;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SecurityProvidersWrapper implements InvocationHandler {
	SecurityProviders securityProviders;
	Object mainProxy;
	// pairs of {wrapper proxy, wrapped provider}
	Object[][] providers;
	
	public SecurityProvidersWrapper(SecurityProviders securityProviders) {
		super();
		this.securityProviders = securityProviders;
		this.mainProxy = null;
		this.providers = new Object[0][];
	}
	
	/**
	 * Creates the main proxy on the first call and returns that same instance afterwards; invoke
	 * relies on this identity to recognise it.
	 */
	public WrappedSecurityProviders get() {
		if(mainProxy==null) {
			mainProxy = Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{WrappedSecurityProviders.class},this);
		}
		return (WrappedSecurityProviders)mainProxy;
	}
	public SecurityProviders getSecurityProviders() {
		return securityProviders;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Any proxy other than the main one is treated as a provider wrapper.
		if(proxy==mainProxy) {
			if(method.getName().equals("getInitiatingSecurityProvider")) {
				return securityProviders.getInitiatingSecurityProvider();
			} else if(method.getName().equals("setInitiatingSecurityProvider")) {
				securityProviders.setInitiatingSecurityProvider((String)args[0]);
				return null;
			} else if(method.getName().equals("getSecurityProviders")) {
				SecurityProvider[] prov = securityProviders.getSecurityProviders();
				// Each element goes through Provider2Wrapper, so repeated calls return the same
				// wrapper objects for the same providers.
				WrappedSecurityProviders.SecurityProvider[] ret = new WrappedSecurityProviders.SecurityProvider[prov.length];
				for(int i=0;i<prov.length;i++) {
					ret[i] = Provider2Wrapper(prov[i]);
				}
				return ret;
			} else if(method.getName().equals("setSecurityProviders")) {
				WrappedSecurityProviders.SecurityProvider[] wprovs = (WrappedSecurityProviders.SecurityProvider[]) args[0];
				SecurityProvider[] provs = new SecurityProvider[wprovs.length];
				for(int i=0;i<wprovs.length;i++) {
					// A wrapper not created by this handler maps to null here and is stored as a
					// null entry.
					provs[i] = Wrapper2Provider(wprovs[i]);
				}
				securityProviders.setSecurityProviders(provs);
				return null;
			} else if(method.getName().equals("newSecurityProvider")) {
				return Provider2Wrapper(securityProviders.newSecurityProvider());
			} else if(method.getName().equals("listInitiatingSecurityProvider")) {
				SecurityProvider[] provs = securityProviders.getSecurityProviders();
				// The list is seeded with one null entry before the provider names are added.
				String[] list = new String[]{null};
				for(int i=0;i<provs.length;i++) {
					list = (String[])PreferencesHelper.addItem2array(list,provs[i].getProviderName());
				}
				return list;
			} else {
				throw new InvocationTargetException(null,"unknown method called");
			}
		} else {
			// A proxy that is missing from the providers table is rejected in the final else
			// branch.
			if(Wrapper2Provider((WrappedSecurityProviders.SecurityProvider)proxy)!=null) {
				SecurityProvider provider = Wrapper2Provider((WrappedSecurityProviders.SecurityProvider)proxy);
				if(method.getName().equals("getProviderName")) {
					return provider.getProviderName();
				} else if(method.getName().equals("setProviderName")) {
					provider.setProviderName((String)args[0]);
					return null;
				} else if(method.getName().equals("getProviderClass")) {
					return provider.getProviderClass();
				} else if(method.getName().equals("setProviderClass")) {
					provider.setProviderClass((String)args[0]);
					return null;
				} else if(method.getName().equals("getAccepting")) {
					// Membership is by provider name string, so renaming a provider with
					// setProviderName does not carry its accepting entry over to the new name.
					String[] accepting = securityProviders.getAcceptingSecurityProviders();
					String name = provider.getProviderName();
					for(int i=0;i<accepting.length;i++) {
						if(accepting[i]!=null && accepting[i].equals(name)) {
							return Boolean.TRUE;
						}
					}
					return Boolean.FALSE;
				} else if(method.getName().equals("setAccepting")) {
					String[] accepting = securityProviders.getAcceptingSecurityProviders();
					String name = provider.getProviderName();
					// Enabling does nothing when the name is already present, so this path adds no
					// duplicates. Disabling rebuilds the list without any entry equal to the name
					// and keeps null entries.
					if(((Boolean)args[0]).booleanValue()) {
						for(int i=0;i<accepting.length;i++) {
							if(accepting[i]!=null && accepting[i].equals(name)) {
								return null;
							}
						}
						accepting = (String[])PreferencesHelper.addItem2array(accepting,name);
						securityProviders.setAcceptingSecurityProviders(accepting);
					} else {
						String[] newacc = new String[0];
						for(int i=0;i<accepting.length;i++) {
							if(accepting[i]==null || !accepting[i].equals(name)) {
								newacc = (String[])PreferencesHelper.addItem2array(newacc,accepting[i]);
							}
						}
						securityProviders.setAcceptingSecurityProviders(newacc);
					}
					return null;
				} else {
					throw new InvocationTargetException(null,"unknown method called");
				}
			} else {
				throw new InvocationTargetException(null,"non registered proxy called");
			}
		}
	}
	/**
	 * Returns the cached wrapper for this exact provider object. Otherwise it creates a new proxy
	 * backed by this handler and records the pair. A null provider maps to null.
	 */
	private WrappedSecurityProviders.SecurityProvider Provider2Wrapper(SecurityProvider prov) {
		if(prov==null) {return null;}
		for(int i=0;i<providers.length;i++) {
			if(providers[i][1]==prov) {
				return (WrappedSecurityProviders.SecurityProvider)providers[i][0];
			}
		}
		WrappedSecurityProviders.SecurityProvider wrapper = (WrappedSecurityProviders.SecurityProvider)Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{WrappedSecurityProviders.SecurityProvider.class},this);
		providers = (Object[][])PreferencesHelper.addItem2array(providers,new Object[]{wrapper,prov});
		return wrapper;
	}
	/**
	 * Reverse lookup by reference; returns null for any wrapper not recorded in providers.
	 */
	private SecurityProvider Wrapper2Provider(WrappedSecurityProviders.SecurityProvider prov) {
		for(int i=0;i<providers.length;i++) {
			if(providers[i][0]==prov) {
				return (SecurityProvider)providers[i][1];
			}
		}
		return null;
	}
}
