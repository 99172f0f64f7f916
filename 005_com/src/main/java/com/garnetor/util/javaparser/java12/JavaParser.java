package com.garnetor.util.javaparser.java12;

import antlr.TokenStream;

import com.garnetor.util.javaparser.SourceRecognizer;

/**
 * Recognizer of Java 1.2 declarations; compilationUnit() builds the tree SourceRecognizer
 * describes, with this grammar's IDENT and DOT codes.
 */
public class JavaParser extends SourceRecognizer {

    public JavaParser(TokenStream lexer) {
        super(lexer, JavaLexer.IDENT, JavaLexer.DOT, false);
    }
}
