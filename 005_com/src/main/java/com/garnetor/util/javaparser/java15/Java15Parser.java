package com.garnetor.util.javaparser.java15;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.garnetor.util.javaparser.AbstractJavaParser;

import java.io.InputStream;

/**
 * Implementation of AbstractJavaParser for Java 1.5 language.
 * Instance of this class can be retrieved using JavaParserFactory. Note that
 * methods of this class are not thread-safe, so access to it's instance must 
 * be synchronized by object's user.
 */
public class Java15Parser extends AbstractJavaParser
{

    /** value of PACKAGE_DEF node from JavaTokenTypes class of JAVA15 language */    
    public int astPACKAGE_DEF()
    {
        // Node type codes belong to this grammar. IDENT and DOT are 68 and 69 here but 55 and 56
        // in the Java 1.2 parser, so codes are not interchangeable.
        return 16;
    }
    
    /** value of CLASS_DEF node from JavaTokenTypes class of JAVA15 language */
    public int astCLASS_DEF()
    {
        return 14;
    }
    
    /** value of INTERFACE_DEF node from JavaTokenTypes class of JAVA15 language */
    public int astINTERFACE_DEF()
    {
        return 15;
    }

    /** value of IDENT node from JavaTokenTypes class of JAVA15 language */    
    public int astIDENT()
    {
        return 68;
    }

    /** value of DOT node from JavaTokenTypes class of JAVA15 language */    
    public int astDOT()
    {
        return 69;
    }
    
    /** value of OBJBLOCK node from JavaTokenTypes class of JAVA15 language */
    public int astOBJBLOCK()
    {
        return 6;
    }
    
    /** value of METHOD_DEF node from JavaTokenTypes class of JAVA15 language */
    public int astMETHOD_DEF()
    {
        return 9;
    }
    
    /** value of TYPE node from JavaTokenTypes class of JAVA15 language */
    public int astTYPE()
    {
        return 13;
    }
    
    /** value of PARAMETERS node from JavaTokenTypes class of JAVA15 language */
    public int astPARAMETERS()
    {
        return 20;
    }
    
    /** value of PARAMETER_DEF node from JavaTokenTypes class of JAVA15 language */
    public int astPARAMETER_DEF()
    {
        return 21;
    }
    
    /**
     * Parse inputStream and assign the protected parser variable.
     * 
     * @param inputStream File to parse.
     * @param filename Name of file to be parsed.
     */
    protected void doVersionDependantParsing(InputStream inputStream, 
            String filename) throws RecognitionException, TokenStreamException
    {
        JavaLexer lexer = new JavaLexer(inputStream);
        lexer.setFilename(filename);
        // Same pattern as the Java 1.2 parser but on JavaRecognizer. Errors and warnings overwrite
        // lastError, so only the most recent message remains.
        JavaRecognizer myParser = new JavaRecognizer(lexer)
        {
            public void reportError(RecognitionException ex)
            {
                Java15Parser.this.lastError = ex.toString();
            }
            public void reportError(String s)
            {
                Java15Parser.this.lastError = s;
            }
            public void reportWarning(String s) 
            {
                Java15Parser.this.lastError = s;
            }
        };
        
        myParser.setFilename(filename);
        // If this throws, parser is not reassigned and keeps whatever it held before.
        myParser.compilationUnit();
        
        // Set only after compilationUnit returns normally.
        parser = myParser;
    }
}
