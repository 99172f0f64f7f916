package com.garnetor.xml;

import java.util.ArrayList;

import org.garnetor.xml.Token;

/**
 * A pool of reusable Token objects.
 */
public final class TokenPool {

	private static final int MAX_POOLED = 64;

	private static final ArrayList pool = new ArrayList();

	private TokenPool() {
	}

	/**
	 * Returns a cleared token, taken from the pool when one is free.
	 */
	public static Token getToken() {
		synchronized (pool) {
			int n = pool.size();
			if (n > 0) {
				return (Token) pool.remove(n - 1);
			}
		}
		return new Token();
	}

	/**
	 * Gives a token back to the pool; it must not be used afterwards.
	 */
	public static void releaseToken(Token token) {
		if (token == null) {
			return;
		}
		token.clear();
		synchronized (pool) {
			if (pool.size() < MAX_POOLED) {
				pool.add(token);
			}
		}
	}
}
