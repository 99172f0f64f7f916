package org.ixretia.wasp.jobs;

/**
 * The echo service: echo refuses text starting with "x" with its declared fault, fail always
 * throws an undeclared exception, and post is published as a one-way operation whose text
 * last returns.
 */
public class EchoService {
    private static volatile String last;

    public String echo(String s) throws EchoException {
        if (s.startsWith("x")) {
            throw new EchoException("bad " + s, "starts with x");
        }
        return "echo:" + s;
    }

    public String fail(String s) {
        throw new IllegalStateException("failing " + s);
    }

    public void post(String s) {
        last = s;
    }

    public String last() {
        return last;
    }
}
