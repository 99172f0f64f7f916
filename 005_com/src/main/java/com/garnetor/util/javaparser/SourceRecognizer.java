package com.garnetor.util.javaparser;

import antlr.ASTFactory;
import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the declarations of a Java compilation unit into an ANTLR AST with only what the tools
 * need: the package, the classes and interfaces with their nested types, and the methods with
 * their parameter types and names. Method bodies, field initializers, constructors and
 * initializer blocks are skipped by bracket matching.
 * <p>
 * The tree: PACKAGE_DEF(name), then CLASS_DEF or INTERFACE_DEF(IDENT, OBJBLOCK(members)), where a
 * member is a nested type or METHOD_DEF(TYPE, IDENT, PARAMETERS(PARAMETER_DEF(TYPE, IDENT)...)).
 * A dotted name is a DOT node over its qualifier and last IDENT; a TYPE node holds the erased
 * type name and has "[]" per array dimension as its text. The Java 1.5 mode adds generics,
 * annotations, enums (read as classes) and varargs (one more dimension).
 */
public class SourceRecognizer extends LLkParser {

    public static final int OBJBLOCK = 6;
    public static final int METHOD_DEF = 9;
    public static final int TYPE = 13;
    public static final int CLASS_DEF = 14;
    public static final int INTERFACE_DEF = 15;
    public static final int PACKAGE_DEF = 16;
    public static final int PARAMETERS = 20;
    public static final int PARAMETER_DEF = 21;

    public static final int LPAREN = 200;
    public static final int RPAREN = 201;
    public static final int LCURLY = 202;
    public static final int RCURLY = 203;
    public static final int SEMI = 204;
    public static final int COMMA = 205;
    public static final int LT = 206;
    public static final int GT = 207;
    public static final int LBRACK = 208;
    public static final int RBRACK = 209;
    public static final int AT = 210;
    public static final int ELLIPSIS = 211;
    public static final int OTHER = 212;

    private static final String[] MODIFIERS = {
        "public", "protected", "private", "static", "abstract", "final", "native", "synchronized",
        "transient", "volatile", "strictfp"};

    private final boolean java5;
    private final int identType;
    private final int dotType;

    protected SourceRecognizer(TokenStream lexer, int identType, int dotType, boolean java5) {
        super(lexer, 2);
        this.identType = identType;
        this.dotType = dotType;
        this.java5 = java5;
        astFactory = new ASTFactory();
    }

    /**
     * Reads the whole compilation unit; getAST() then returns the first top-level node.
     */
    public void compilationUnit() throws RecognitionException, TokenStreamException {
        List nodes = new ArrayList();
        skipAnnotations();
        if (isIdent("package")) {
            consume();
            AST packageDef = astFactory.create(PACKAGE_DEF, "package");
            packageDef.addChild(qualifiedName());
            expect(SEMI);
            nodes.add(packageDef);
        }
        while (isIdent("import")) {
            skipPast(SEMI);
        }
        while (LA(1) != Token.EOF_TYPE) {
            if (LA(1) == SEMI) {
                consume();
                continue;
            }
            nodes.add(typeDeclaration());
        }
        returnAST = link(nodes);
    }

    private static AST link(List nodes) {
        for (int i = 0; i + 1 < nodes.size(); i++) {
            ((AST) nodes.get(i)).setNextSibling((AST) nodes.get(i + 1));
        }
        return nodes.isEmpty() ? null : (AST) nodes.get(0);
    }

    /**
     * A class, interface, enum or annotation type, after its modifiers.
     */
    private AST typeDeclaration() throws RecognitionException, TokenStreamException {
        skipModifiers();
        int nodeType;
        boolean isEnum = false;
        if (java5 && LA(1) == AT && isIdent(2, "interface")) {
            consume();
            consume();
            nodeType = INTERFACE_DEF;
        } else if (isIdent("class")) {
            consume();
            nodeType = CLASS_DEF;
        } else if (isIdent("interface")) {
            consume();
            nodeType = INTERFACE_DEF;
        } else if (java5 && isIdent("enum")) {
            consume();
            nodeType = CLASS_DEF;
            isEnum = true;
        } else {
            throw error("class or interface expected");
        }
        AST ret = astFactory.create(nodeType, nodeType == CLASS_DEF ? "CLASS_DEF" : "INTERFACE_DEF");
        ret.addChild(ident());
        // type parameters, extends and implements clauses are not needed
        while (LA(1) != LCURLY) {
            if (LA(1) == Token.EOF_TYPE) {
                throw error("class body expected");
            }
            consume();
        }
        ret.addChild(classBody(isEnum));
        return ret;
    }

    private AST classBody(boolean isEnum) throws RecognitionException, TokenStreamException {
        expect(LCURLY);
        AST objBlock = astFactory.create(OBJBLOCK, "OBJBLOCK");
        if (isEnum) {
            skipEnumConstants();
        }
        while (LA(1) != RCURLY) {
            if (LA(1) == Token.EOF_TYPE) {
                throw error("'}' expected");
            }
            AST member = member();
            if (member != null) {
                objBlock.addChild(member);
            }
        }
        consume();
        return objBlock;
    }

    /**
     * Skips the constants of an enum up to the ';' that ends them or the '}' that ends the body.
     */
    private void skipEnumConstants() throws RecognitionException, TokenStreamException {
        while (LA(1) != RCURLY) {
            if (LA(1) == Token.EOF_TYPE) {
                throw error("'}' expected");
            }
            if (LA(1) == SEMI) {
                consume();
                return;
            }
            skipItem();
        }
    }

    /**
     * One member of a class body; null for those not put in the tree.
     */
    private AST member() throws RecognitionException, TokenStreamException {
        if (LA(1) == SEMI) {
            consume();
            return null;
        }
        if (LA(1) == LCURLY || (isIdent("static") && LA(2) == LCURLY)) {
            if (LA(1) != LCURLY) {
                consume();
            }
            skipBalanced(LCURLY, RCURLY);
            return null;
        }
        skipModifiers();
        if (isIdent("class") || isIdent("interface") || (java5 && isIdent("enum"))
                || (java5 && LA(1) == AT && isIdent(2, "interface"))) {
            return typeDeclaration();
        }
        if (java5 && LA(1) == LT) {
            skipBalanced(LT, GT);
        }
        if (LA(1) == identType && LA(2) == LPAREN) {
            // constructor
            consume();
            skipBalanced(LPAREN, RPAREN);
            skipBody();
            return null;
        }
        AST returnType = type();
        AST name = ident();
        if (LA(1) != LPAREN) {
            // field, possibly several declarators with initializers
            skipPast(SEMI);
            return null;
        }
        AST method = astFactory.create(METHOD_DEF, "METHOD_DEF");
        method.addChild(returnType);
        method.addChild(name);
        method.addChild(parameters());
        // old-style array dimensions after the parameter list belong to the return type
        while (LA(1) == LBRACK) {
            consume();
            expect(RBRACK);
            returnType.setText(returnType.getText() + "[]");
        }
        skipBody();
        return method;
    }

    private AST parameters() throws RecognitionException, TokenStreamException {
        expect(LPAREN);
        AST ret = astFactory.create(PARAMETERS, "PARAMETERS");
        while (LA(1) != RPAREN) {
            skipModifiers();
            AST paramType = type();
            if (java5 && LA(1) == ELLIPSIS) {
                consume();
                paramType.setText(paramType.getText() + "[]");
            }
            AST paramName = ident();
            while (LA(1) == LBRACK) {
                consume();
                expect(RBRACK);
                paramType.setText(paramType.getText() + "[]");
            }
            AST param = astFactory.create(PARAMETER_DEF, "PARAMETER_DEF");
            param.addChild(paramType);
            param.addChild(paramName);
            ret.addChild(param);
            if (LA(1) == COMMA) {
                consume();
            } else if (LA(1) != RPAREN) {
                throw error("',' or ')' expected");
            }
        }
        consume();
        return ret;
    }

    /**
     * The rest of a method after its parameters: throws clause, then a body, ';', or an
     * annotation default value.
     */
    private void skipBody() throws RecognitionException, TokenStreamException {
        while (LA(1) != LCURLY && LA(1) != SEMI) {
            if (LA(1) == Token.EOF_TYPE) {
                throw error("method body expected");
            }
            skipItem();
        }
        if (LA(1) == LCURLY) {
            skipBalanced(LCURLY, RCURLY);
        } else {
            consume();
        }
    }

    /**
     * A type: a dotted name with type arguments dropped, then array dimensions.
     */
    private AST type() throws RecognitionException, TokenStreamException {
        AST name = ident();
        skipTypeArguments();
        while (LA(1) == dotType) {
            AST dot = astFactory.create(dotType, ".");
            consume();
            dot.addChild(name);
            dot.addChild(ident());
            name = dot;
            skipTypeArguments();
        }
        StringBuffer dims = new StringBuffer();
        while (LA(1) == LBRACK) {
            consume();
            expect(RBRACK);
            dims.append("[]");
        }
        AST ret = astFactory.create(TYPE, dims.toString());
        ret.addChild(name);
        return ret;
    }

    private void skipTypeArguments() throws RecognitionException, TokenStreamException {
        if (LA(1) == LT) {
            if (!java5) {
                throw error("type arguments need Java 1.5");
            }
            skipBalanced(LT, GT);
        }
    }

    private AST qualifiedName() throws RecognitionException, TokenStreamException {
        AST name = ident();
        while (LA(1) == dotType) {
            AST dot = astFactory.create(dotType, ".");
            consume();
            dot.addChild(name);
            dot.addChild(ident());
            name = dot;
        }
        return name;
    }

    private AST ident() throws RecognitionException, TokenStreamException {
        if (LA(1) != identType) {
            throw error("identifier expected");
        }
        AST ret = astFactory.create(identType, LT(1).getText());
        consume();
        return ret;
    }

    private void skipModifiers() throws RecognitionException, TokenStreamException {
        while (true) {
            if (LA(1) == identType && isModifier(LT(1).getText())) {
                consume();
            } else if (java5 && LA(1) == AT && !isIdent(2, "interface")) {
                skipAnnotations();
            } else {
                return;
            }
        }
    }

    private void skipAnnotations() throws RecognitionException, TokenStreamException {
        while (java5 && LA(1) == AT && !isIdent(2, "interface")) {
            consume();
            qualifiedName();
            if (LA(1) == LPAREN) {
                skipBalanced(LPAREN, RPAREN);
            }
        }
    }

    private static boolean isModifier(String word) {
        for (int i = 0; i < MODIFIERS.length; i++) {
            if (MODIFIERS[i].equals(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips one token, or a whole bracketed group when it opens one.
     */
    private void skipItem() throws RecognitionException, TokenStreamException {
        switch (LA(1)) {
            case LCURLY:
                skipBalanced(LCURLY, RCURLY);
                break;
            case LPAREN:
                skipBalanced(LPAREN, RPAREN);
                break;
            default:
                consume();
        }
    }

    /**
     * Skips tokens up to and including the given one, outside any brackets.
     */
    private void skipPast(int tokenType) throws RecognitionException, TokenStreamException {
        while (LA(1) != tokenType) {
            if (LA(1) == Token.EOF_TYPE || LA(1) == RCURLY) {
                throw error("'" + tokenType + "' expected");
            }
            skipItem();
        }
        consume();
    }

    /**
     * Skips a group from its opening token to the matching closing one.
     */
    private void skipBalanced(int open, int close) throws RecognitionException, TokenStreamException {
        int depth = 0;
        do {
            int la = LA(1);
            if (la == Token.EOF_TYPE) {
                throw error("unbalanced brackets");
            }
            if (la == open) {
                depth++;
            } else if (la == close) {
                depth--;
            }
            consume();
        } while (depth > 0);
    }

    private void expect(int tokenType) throws RecognitionException, TokenStreamException {
        if (LA(1) != tokenType) {
            throw error("unexpected '" + LT(1).getText() + "'");
        }
        consume();
    }

    private boolean isIdent(String word) throws TokenStreamException {
        return isIdent(1, word);
    }

    private boolean isIdent(int i, String word) throws TokenStreamException {
        return LA(i) == identType && word.equals(LT(i).getText());
    }

    private RecognitionException error(String message) throws TokenStreamException {
        return new RecognitionException(message + ", found '" + LT(1).getText() + "'", getFilename(),
                LT(1).getLine(), 0);
    }
}
