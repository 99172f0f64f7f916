package com.ixretia.web.invocation;

import com.ixretia.web.invocation.dom.Text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hints and client-side validators for the XML Schema built-in types the invocation page shows.
 */
class TypeHelper {

    /** type name to {short hint, long hint, validating regular expression} */
    private static final Map types = new HashMap();

    static {
        put("string", "text", "Any character string.", null);
        put("boolean", "true/false", "Logical value: true, false, 1 or 0.", "^(true|false|1|0)$");
        put("int", "-2147483648 .. 2147483647", "32-bit signed integer.", "^[+-]?[0-9]+$");
        put("long", "-9223372036854775808 .. 9223372036854775807", "64-bit signed integer.", "^[+-]?[0-9]+$");
        put("short", "-32768 .. 32767", "16-bit signed integer.", "^[+-]?[0-9]+$");
        put("byte", "-128 .. 127", "8-bit signed integer.", "^[+-]?[0-9]+$");
        put("integer", "integer", "Integer of any size.", "^[+-]?[0-9]+$");
        put("decimal", "decimal number", "Decimal number of any precision, e.g. -1.23.", "^[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)$");
        put("float", "32-bit float", "Single precision floating point number, e.g. 1.5E2, INF, NaN.",
            "^([+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][+-]?[0-9]+)?|-?INF|NaN)$");
        put("double", "64-bit float", "Double precision floating point number, e.g. 1.5E2, INF, NaN.",
            "^([+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][+-]?[0-9]+)?|-?INF|NaN)$");
        put("date", "YYYY-MM-DD", "Calendar date, e.g. 2004-12-31.", "^-?[0-9]{4,}-[0-9]{2}-[0-9]{2}(Z|[+-][0-9]{2}:[0-9]{2})?$");
        put("dateTime", "YYYY-MM-DDThh:mm:ss", "Date and time, e.g. 2004-12-31T23:59:59Z.",
            "^-?[0-9]{4,}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}(\\.[0-9]+)?(Z|[+-][0-9]{2}:[0-9]{2})?$");
        put("time", "hh:mm:ss", "Time of day, e.g. 23:59:59.", "^[0-9]{2}:[0-9]{2}:[0-9]{2}(\\.[0-9]+)?(Z|[+-][0-9]{2}:[0-9]{2})?$");
    }

    private static void put(String name, String shortHint, String longHint, String validator) {
        types.put(name, new String[] {shortHint, longHint, validator});
    }

    /**
     * Returns the short hint of a type (shown as the title of its input), or null.
     *
     * @param typeName local name of the type
     * @return hint or null
     */
    static String getShortHint(String typeName) {
        String[] type = (String[]) types.get(typeName);
        return type == null ? null : type[0];
    }

    /**
     * Returns the description of a type shown in the type dialog, or null.
     *
     * @param typeName local name of the type
     * @return description or null
     */
    static String getLongHint(String typeName) {
        String[] type = (String[]) types.get(typeName);
        return type == null ? null : type[1];
    }

    /**
     * Returns the regular expression values of a type are validated with, or null when the
     * type has no validator.
     *
     * @param typeName local name of the type
     * @return regular expression or null
     */
    static String getValidator(String typeName) {
        String[] type = (String[]) types.get(typeName);
        return type == null ? null : type[2];
    }

    /**
     * Returns the script with the data of the type dialog (typeInfo) and a validate_TYPE
     * function for each used type that has a validator; the function marks an input whose value
     * does not match.
     *
     * @param usedTypes local names of the types used on the page
     * @return unescaped script text
     */
    static Text getUsedTypesScript(Set usedTypes) {
        StringBuffer sb = new StringBuffer("\nvar typeInfo = new Object();\n");
        for (Iterator it = usedTypes.iterator(); it.hasNext();) {
            String typeName = (String) it.next();
            String longHint = getLongHint(typeName);
            if (longHint != null) {
                sb.append("typeInfo['").append(typeName).append("'] = '").append(longHint).append("';\n");
            }
            String validator = getValidator(typeName);
            if (validator != null) {
                sb.append("function validate_").append(typeName).append("(input) {\n")
                    .append("  input.className = /").append(validator)
                    .append("/.test(input.value) ? 'text' : 'text invalid';\n}\n");
            }
        }
        return new Text(sb.toString()).setUnEscaped(true);
    }
}
