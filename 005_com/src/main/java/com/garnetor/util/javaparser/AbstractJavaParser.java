package com.garnetor.util.javaparser;

import antlr.Parser;
import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the classes of a Java source file: the grammar-specific subclass parses the file into
 * the parser field, and this class walks the tree by the node codes the subclass gives. Not
 * thread-safe.
 */
public abstract class AbstractJavaParser {

    /**
     * The parser of the last successful parse; its AST is walked.
     */
    protected Parser parser;

    /**
     * The last error or warning the parser reported, or null.
     */
    protected String lastError;

    public abstract int astPACKAGE_DEF();

    public abstract int astCLASS_DEF();

    public abstract int astINTERFACE_DEF();

    public abstract int astOBJBLOCK();

    public abstract int astMETHOD_DEF();

    public abstract int astTYPE();

    public abstract int astPARAMETERS();

    public abstract int astPARAMETER_DEF();

    public abstract int astIDENT();

    public abstract int astDOT();

    /**
     * Parses the stream into the parser field.
     */
    protected abstract void doVersionDependantParsing(InputStream inputStream, String filename)
        throws RecognitionException, TokenStreamException;

    /**
     * Parses a source file and returns its classes and interfaces, nested ones included, keyed by
     * binary name, e.g. "com.x.Outer$Inner". A file that does not parse gives an
     * IllegalArgumentException.
     */
    public Map parse(InputStream inputStream, String filename) {
        lastError = null;
        parser = null;
        try {
            doVersionDependantParsing(inputStream, filename);
        } catch (RecognitionException e) {
            throw new IllegalArgumentException("Cannot parse " + filename + ": " + e);
        } catch (TokenStreamException e) {
            throw new IllegalArgumentException("Cannot parse " + filename + ": " + e.getMessage());
        }
        if (lastError != null) {
            throw new IllegalArgumentException("Cannot parse " + filename + ": " + lastError);
        }

        Map ret = new LinkedHashMap();
        String prefix = "";
        for (AST node = parser.getAST(); node != null; node = node.getNextSibling()) {
            if (node.getType() == astPACKAGE_DEF()) {
                prefix = name(node.getFirstChild()) + ".";
            } else if (isTypeDef(node)) {
                addClass(node, prefix, ret);
            }
        }
        return ret;
    }

    /**
     * The last error the parser reported, or null.
     */
    public String getLastError() {
        return lastError;
    }

    private boolean isTypeDef(AST node) {
        return node.getType() == astCLASS_DEF() || node.getType() == astINTERFACE_DEF();
    }

    private void addClass(AST typeDef, String prefix, Map classes) {
        AST nameNode = typeDef.getFirstChild();
        String className = prefix + nameNode.getText();
        ClassInfo classInfo = new ClassInfo(className);
        classes.put(className, classInfo);
        for (AST block = nameNode.getNextSibling(); block != null; block = block.getNextSibling()) {
            if (block.getType() != astOBJBLOCK()) {
                continue;
            }
            for (AST member = block.getFirstChild(); member != null; member = member.getNextSibling()) {
                if (member.getType() == astMETHOD_DEF()) {
                    classInfo.addMethodInfo(method(member));
                } else if (isTypeDef(member)) {
                    addClass(member, className + "$", classes);
                }
            }
        }
    }

    private MethodInfo method(AST methodDef) {
        String methodName = null;
        List types = new ArrayList();
        List names = new ArrayList();
        for (AST child = methodDef.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getType() == astIDENT()) {
                methodName = child.getText();
            } else if (child.getType() == astPARAMETERS()) {
                for (AST param = child.getFirstChild(); param != null; param = param.getNextSibling()) {
                    if (param.getType() != astPARAMETER_DEF()) {
                        continue;
                    }
                    for (AST part = param.getFirstChild(); part != null; part = part.getNextSibling()) {
                        if (part.getType() == astTYPE()) {
                            types.add(name(part.getFirstChild()) + part.getText());
                        } else if (part.getType() == astIDENT()) {
                            names.add(part.getText());
                        }
                    }
                }
            }
        }
        return new MethodInfo(methodName, (String[]) types.toArray(new String[types.size()]),
            (String[]) names.toArray(new String[names.size()]));
    }

    /**
     * The dotted text of an IDENT or DOT tree.
     */
    private String name(AST node) {
        if (node.getType() == astDOT()) {
            AST left = node.getFirstChild();
            return name(left) + "." + left.getNextSibling().getText();
        }
        return node.getText();
    }
}
