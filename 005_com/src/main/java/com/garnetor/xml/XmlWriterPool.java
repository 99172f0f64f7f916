package com.garnetor.xml;

import java.util.ArrayList;

/**
 * A pool of reusable XmlWriter objects. A writer taken from the pool must be given its output
 * with setOutput before use.
 */
public final class XmlWriterPool {

	private static final int MAX_POOLED = 32;

	private static final ArrayList pool = new ArrayList();

	private XmlWriterPool() {
	}

	/**
	 * Returns a writer, taken from the pool when one is free.
	 */
	public static XmlWriter getXmlWriter() {
		synchronized (pool) {
			int n = pool.size();
			if (n > 0) {
				return (XmlWriter) pool.remove(n - 1);
			}
		}
		return new XmlWriter();
	}

	/**
	 * Gives a writer back to the pool; it must not be used afterwards.
	 */
	public static void releaseXmlWriter(XmlWriter writer) {
		if (writer == null) {
			return;
		}
		synchronized (pool) {
			if (pool.size() < MAX_POOLED) {
				pool.add(writer);
			}
		}
	}
}
