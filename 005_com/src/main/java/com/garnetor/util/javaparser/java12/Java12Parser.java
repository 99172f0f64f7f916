package com.garnetor.util.javaparser.java12;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.garnetor.util.javaparser.AbstractJavaParser;

import java.io.InputStream;

/**
 * Implementation of AbstractJavaParser for Java 1.2 language.
 * Instance of this class can be retrieved using JavaParserFactory. Note
 * that methods of this class are not thread-safe, so access to it's 
 * instance must be synchronized.
 */
public class Java12Parser extends AbstractJavaParser
{
    /** value of PACKAGE_DEF node from JavaTokenTypes class of JAVA12 language */
    public int astPACKAGE_DEF()
    {
        // Node type codes belong to this grammar. IDENT and DOT differ from the Java 1.5 parser,
        // so codes from one grammar must not be compared with the other's.
        return 16;
    }
    
    /** value of CLASS_DEF node from JavaTokenTypes class of JAVA12 language */
    public int astCLASS_DEF()
    {
        return 14;
    }
    
    /** value of INTERFACE_DEF node from JavaTokenTypes class of JAVA12 language */
    public int astINTERFACE_DEF()
    {
        return 15;
    }
    
    /** value of OBJBLOCK node from JavaTokenTypes class of JAVA12 language */
    public int astOBJBLOCK()
    {
        return 6;
    }
    
    /** value of METHOD_DEF node from JavaTokenTypes class of JAVA12 language */
    public int astMETHOD_DEF()
    {
        return 9;
    }
    
    /** value of TYPE node from JavaTokenTypes class of JAVA12 language */
    public int astTYPE()
    {
        return 13;
    }
    
    /** value of PARAMETERS node from JavaTokenTypes class of JAVA12 language */
    public int astPARAMETERS()
    {
        return 20;
    }
    
    /** value of PARAMETER_DEF node from JavaTokenTypes class of JAVA12 language */
    public int astPARAMETER_DEF()
    {
        return 21;
    }
    
    /** value of IDENT node from JavaTokenTypes class of JAVA12 language */
    public int astIDENT()
    {
        return 55;
    }
    
    /** value of DOT node from JavaTokenTypes class of JAVA12 language */
    public int astDOT()
    {
        return 56;
    }
    
    /**
     * Parse inputStream using the standard Java1.2 lexer and parser and assign 
     * the protected parser variable.
     * 
     * @param inputStream File to parse.
     * @param filename Name of file to be parsed.
     * @throws RecognitionException when parsing fails.
     * @throws TokenStreamException when parsing fails.
     */
    protected void doVersionDependantParsing(InputStream inputStream, String filename)
        throws RecognitionException, TokenStreamException
    {
        JavaLexer lexer = new JavaLexer(inputStream);
        lexer.setFilename(filename);
        // The reporting methods are overridden so parse errors and warnings are stored in
        // lastError rather than reported the default way. Each message overwrites the previous
        // one, so only the last survives.
        JavaParser myParser = new JavaParser(lexer)
        {
            public void reportError(RecognitionException ex)
            {
                Java12Parser.this.lastError = ex.toString();
            }
            public void reportError(String s)
            {
                Java12Parser.this.lastError = s;
            }
            public void reportWarning(String s)
            {
                Java12Parser.this.lastError = s;
            }
        };
        
        myParser.setFilename(filename);
        // Parses the whole input. Recognition or token stream errors propagate from here, so the
        // assignment below is skipped and parser keeps its previous value.
        myParser.compilationUnit();
        
        // Assigned only after a complete parse, so parser never refers to a half-run parser from
        // this call.
        this.parser = myParser;
    }
}
