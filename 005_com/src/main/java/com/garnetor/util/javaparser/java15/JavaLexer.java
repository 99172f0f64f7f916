package com.garnetor.util.javaparser.java15;

import com.garnetor.util.javaparser.SourceLexer;

import java.io.InputStream;

/**
 * Lexer of Java 1.5 source, with the token codes of this grammar: IDENT is 68 and DOT is 69.
 */
public class JavaLexer extends SourceLexer {

    public static final int IDENT = 68;
    public static final int DOT = 69;

    public JavaLexer(InputStream in) {
        super(in, IDENT, DOT, true);
    }
}
