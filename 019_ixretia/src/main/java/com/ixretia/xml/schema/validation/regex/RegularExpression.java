package com.ixretia.xml.schema.validation.regex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A regular expression in the XML Schema syntax (as in the pattern facet). It is translated to
 * a java.util.regex pattern: matching always covers the whole string, ^ and $ are ordinary
 * characters, the name classes \i \I \c \C and block escapes \p{IsXxx} are expanded, and class
 * subtractions [a-z-[aeiou]] become intersections.
 */
public class RegularExpression {

    private static final String NAME_START = "_:\\p{L}";

    private static final String NAME_CHAR = "\\-._:\\p{L}\\p{Nd}\\p{Mc}\\p{Mn}\\u00B7";

    private final String source;

    private final Pattern pattern;

    /**
     * Compiles the expression. The options are letters as in XML Schema processors; "X" (XML
     * Schema mode) is what this class implements, so other letters are ignored.
     */
    public RegularExpression(String regex, String options) throws ParseException {
        this.source = regex;
        try {
            this.pattern = Pattern.compile(translate(regex));
        } catch (PatternSyntaxException e) {
            throw new ParseException(e.getDescription(), e.getIndex());
        }
    }

    /**
     * Tells whether the whole string matches the expression.
     */
    public boolean matches(String target) {
        return target != null && pattern.matcher(target).matches();
    }

    public String toString() {
        return source;
    }

    private static String translate(String re) throws ParseException {
        StringBuffer sb = new StringBuffer(re.length() + 16);
        int depth = 0;
        int len = re.length();
        for (int i = 0; i < len; i++) {
            char c = re.charAt(i);
            if (c == '\\') {
                if (i + 1 >= len) {
                    throw new ParseException("escape at end of expression", i);
                }
                char e = re.charAt(++i);
                switch (e) {
                case 'i':
                    sb.append(depth > 0 ? NAME_START : "[" + NAME_START + "]");
                    break;
                case 'I':
                    sb.append("[^" + NAME_START + "]");
                    break;
                case 'c':
                    sb.append(depth > 0 ? NAME_CHAR : "[" + NAME_CHAR + "]");
                    break;
                case 'C':
                    sb.append("[^" + NAME_CHAR + "]");
                    break;
                case 'p':
                case 'P':
                    if (re.startsWith("{Is", i + 1)) {
                        sb.append('\\').append(e).append("{In");
                        i += 3;
                    } else {
                        sb.append('\\').append(e);
                    }
                    break;
                default:
                    sb.append('\\').append(e);
                }
            } else if (c == '[') {
                if (depth > 0 && i > 0 && re.charAt(i - 1) == '-') {
                    // subtraction: "-[" inside a class becomes "&&[^"
                    sb.setLength(sb.length() - 1);
                    sb.append("&&[^");
                    if (i + 1 < len && re.charAt(i + 1) == '^') {
                        throw new ParseException("negated class subtraction is not supported", i);
                    }
                } else {
                    sb.append('[');
                }
                depth++;
            } else if (c == ']') {
                if (depth == 0) {
                    sb.append("\\]");
                } else {
                    sb.append(']');
                    depth--;
                }
            } else if (depth == 0 && (c == '^' || c == '$')) {
                sb.append('\\').append(c);
            } else if (depth > 0 && c == '&') {
                sb.append("\\&");
            } else {
                sb.append(c);
            }
        }
        if (depth != 0) {
            throw new ParseException("unclosed character class", len);
        }
        return sb.toString();
    }
}
