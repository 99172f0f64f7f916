/*
 * Turns a Java source stream into ANTLR tokens on demand. The first nextToken call reads the whole
 * stream into text. Each call then skips blanks and comments from pos and returns one token,
 * stamped with the current line. Identifiers, numbers and quoted literals are taken as whole runs;
 * any other character is one token. The token codes for identifiers and dots come from the
 * constructor, so one lexer can feed grammars that number those codes differently.
 */
package com.garnetor.util.javaparser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Splits Java source into the few tokens SourceRecognizer needs: identifiers (keywords
 * included), dots and the brackets and separators that delimit declarations. Comments and
 * white space are dropped; literals and operators come as OTHER tokens, one per character for
 * operators. The grammar-specific lexers give the IDENT and DOT codes.
 */
public class SourceLexer implements TokenStream {

    private final int identType;
    private final int dotType;
    private final boolean java5;

    private final InputStream input;
    private String text;
    /**
     * Index in text of the next unread character; text stays null until the first nextToken call.
     */
    private int pos;
    /**
     * One-based line counter, raised only for newlines skipped between tokens, so a token carries
     * the line it starts on.
     */
    private int line = 1;
    private String filename;

    /**
     * @param java5 whether "..." and '@' are tokens of their own, as in Java 1.5
     */
    protected SourceLexer(InputStream input, int identType, int dotType, boolean java5) {
        this.input = input;
        this.identType = identType;
        this.dotType = dotType;
        this.java5 = java5;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Returns the next token, or an EOF token at the end of the source.
     */
    public Token nextToken() throws TokenStreamException {
        if (text == null) {
            // Reading is put off until the first token is asked for, so a read failure comes out
            // of nextToken as a TokenStreamException, not out of the constructor.
            readAll();
        }
        skipBlanksAndComments();
        if (pos >= text.length()) {
            // pos is not moved here, so further calls keep returning EOF.
            return token(Token.EOF_TYPE, "<EOF>");
        }
        char c = text.charAt(pos);
        int start = pos;
        // Keywords come out as identifiers too, e.g. "public" or "class"; the recognizer tells
        // them apart by their text.
        if (Character.isJavaIdentifierStart(c)) {
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
                pos++;
            }
            return token(identType, text.substring(start, pos));
        }
        // A dot followed by a digit starts a number, so ".5" is one OTHER token, while "a.b" gives
        // IDENT, DOT, IDENT.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            skipNumber();
            return token(SourceRecognizer.OTHER, text.substring(start, pos));
        }
        if (c == '"' || c == '\'') {
            skipQuoted(c);
            return token(SourceRecognizer.OTHER, text.substring(start, pos));
        }
        // c is consumed before the switch, so each single-character case returns at once; only the
        // ellipsis case moves pos further.
        pos++;
        switch (c) {
            case '.':
                // Without java5, "..." comes out as three DOT tokens.
                if (java5 && text.startsWith("..", pos)) {
                    pos += 2;
                    return token(SourceRecognizer.ELLIPSIS, "...");
                }
                return token(dotType, ".");
            case '(':
                return token(SourceRecognizer.LPAREN, "(");
            case ')':
                return token(SourceRecognizer.RPAREN, ")");
            case '{':
                return token(SourceRecognizer.LCURLY, "{");
            case '}':
                return token(SourceRecognizer.RCURLY, "}");
            case ';':
                return token(SourceRecognizer.SEMI, ";");
            case ',':
                return token(SourceRecognizer.COMMA, ",");
            case '<':
                return token(SourceRecognizer.LT, "<");
            case '>':
                return token(SourceRecognizer.GT, ">");
            case '[':
                return token(SourceRecognizer.LBRACK, "[");
            case ']':
                return token(SourceRecognizer.RBRACK, "]");
            case '@':
                return token(java5 ? SourceRecognizer.AT : SourceRecognizer.OTHER, "@");
            default:
                return token(SourceRecognizer.OTHER, String.valueOf(c));
        }
    }

    private Token token(int type, String tokenText) {
        CommonToken ret = new CommonToken(type, tokenText);
        ret.setLine(line);
        return ret;
    }

    private void readAll() throws TokenStreamException {
        try {
            // InputStreamReader without a charset decodes with the platform default encoding.
            Reader reader = new InputStreamReader(input);
            StringBuffer buffer = new StringBuffer();
            char[] chunk = new char[4096];
            int n;
            while ((n = reader.read(chunk)) > 0) {
                buffer.append(chunk, 0, n);
            }
            text = buffer.toString();
        } catch (IOException e) {
            throw new TokenStreamException("Cannot read " + filename + ": " + e.getMessage());
        }
    }

    private void skipBlanksAndComments() throws TokenStreamException {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // A newline is tested before the general whitespace case so that it is counted.
            if (c == '\n') {
                line++;
                pos++;
            } else if (Character.isWhitespace(c)) {
                pos++;
            } else if (text.startsWith("//", pos)) {
                // Stops on the newline without consuming it, so the next pass of the loop counts
                // it.
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                if (end < 0) {
                    throw new TokenStreamException(filename + ":" + line + ": unterminated comment");
                }
                // Newlines inside a block comment are counted too, so tokens after it keep the
                // right line.
                countLines(pos, end + 2);
                pos = end + 2;
            } else {
                return;
            }
        }
    }

    private void skipNumber() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Letters stay in the run so that hex digits and suffixes such as "0x1FL" or "10f" are
            // part of the number, and '.' keeps "1.5" whole.
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_') {
                pos++;
                // an exponent may carry a sign, e.g. 1e-5 or 0x1p+3
                if ((c == 'e' || c == 'E' || c == 'p' || c == 'P') && pos < text.length()
                        && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                    pos++;
                }
            } else {
                return;
            }
        }
    }

    private void skipQuoted(char quote) throws TokenStreamException {
        // Steps over the opening quote, which the caller left at pos.
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                // A backslash also skips the character after it, so in "a\"b" the escaped quote
                // does not end the literal.
                pos++;
            } else if (c == quote) {
                return;
            } else if (c == '\n') {
                // A literal may not span lines; the error reports the line where the literal
                // starts, because line is not raised here.
                break;
            }
        }
        throw new TokenStreamException(filename + ":" + line + ": unterminated literal");
    }

    private void countLines(int from, int to) {
        // The range is half-open: from is counted and to is not.
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
    }
}
