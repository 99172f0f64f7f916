package com.garnetor.util.javaparser.java15;

import antlr.TokenStream;

import com.garnetor.util.javaparser.SourceRecognizer;

/**
 * Recognizer of Java 1.5 declarations; compilationUnit() builds the tree SourceRecognizer
 * describes, with this grammar's IDENT and DOT codes.
 */
public class JavaRecognizer extends SourceRecognizer {

    public JavaRecognizer(TokenStream lexer) {
        super(lexer, JavaLexer.IDENT, JavaLexer.DOT, true);
    }
}
