package com.garnetor.wasp;

import java.util.Map;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.Wasp;
import org.garnetor.wasp.WaspInternalException;

public class WaspImpl extends Wasp{

	/**
	 * Boot and shutdown delegate to the instance registered as org.ixretia.wasp.Wasp, which is
	 * looked up on each call.
	 */
	public synchronized void boot(Map initialArguments, ClassLoader ifaceClassLoader, ClassLoader implClassLoader) throws WaspInternalException {
		com.ixretia.wasp.WaspImpl wasp = (com.ixretia.wasp.WaspImpl) Context.getInstance("org.ixretia.wasp.Wasp");
		wasp.boot(initialArguments, ifaceClassLoader, implClassLoader);
	}

	public synchronized void shutdown() {
		com.ixretia.wasp.WaspImpl wasp = (com.ixretia.wasp.WaspImpl) Context.getInstance("org.ixretia.wasp.Wasp");
		wasp.shutdown();
	}

}
