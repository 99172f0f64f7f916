package com.garnetor.util.javaparser.java12;

import com.garnetor.util.javaparser.SourceLexer;

import java.io.InputStream;

/**
 * Lexer of Java 1.2 source, with the token codes of this grammar: IDENT is 55 and DOT is 56.
 */
public class JavaLexer extends SourceLexer {

    public static final int IDENT = 55;
    public static final int DOT = 56;

    public JavaLexer(InputStream in) {
        super(in, IDENT, DOT, false);
    }
}
