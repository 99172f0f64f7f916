package com.garnetor.xml;

import java.util.ArrayList;

/**
 * A pool of reusable ReaderTokenizer objects. A tokenizer taken from the pool must be given its
 * input with setInput before use.
 */
public final class ReaderTokenizerPool {

	private static final int MAX_POOLED = 32;

	private static final ArrayList pool = new ArrayList();

	private ReaderTokenizerPool() {
	}

	/**
	 * Returns a tokenizer, taken from the pool when one is free.
	 */
	public static ReaderTokenizer getReaderTokenizer() {
		synchronized (pool) {
			int n = pool.size();
			if (n > 0) {
				return (ReaderTokenizer) pool.remove(n - 1);
			}
		}
		return new ReaderTokenizer();
	}

	/**
	 * Gives a tokenizer back to the pool; it must not be used afterwards.
	 */
	public static void releaseReaderTokenizer(ReaderTokenizer tokenizer) {
		if (tokenizer == null) {
			return;
		}
		synchronized (pool) {
			if (pool.size() < MAX_POOLED) {
				pool.add(tokenizer);
			}
		}
	}
}
