/*
 * Keeps a fixed list of reserved words and copies it into a hash set once, when the class loads.
 * isKeyword then checks a name against that set, ignoring case.
 */
package com.ixretia.persistence;

import java.util.HashSet;
import java.util.Set;

/**
 * Words reserved by SQL in the supported databases; tables and columns must not be named so.
 */
class KeywordChecker {

    private static final String[] KEYWORDS = {
        "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN",
        "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DATE", "DEFAULT", "DELETE", "DESC", "DISTINCT",
        "DROP", "ELSE", "END", "EXISTS", "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP", "HAVING",
        "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "NOT", "NULL",
        "OF", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "ROW", "SELECT", "SET",
        "TABLE", "THEN", "TO", "UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHEN", "WHERE",
        "WITH", "NUMBER", "SIZE", "LEVEL", "UID", "TIMESTAMP", "TIME", "COUNT", "MAX", "MIN", "SUM", "AVG",
    };

    /**
     * A raw Set of the upper-case words, filled once by the static block below and only read
     * afterwards.
     */
    private static final Set KEYWORD_SET = new HashSet();

    static {
        for (int i = 0; i < KEYWORDS.length; i++) {
            KEYWORD_SET.add(KEYWORDS[i]);
        }
    }

    private KeywordChecker() {
    }

    static boolean isKeyword(String name) {
        // Upper-cases the name before the lookup, so "select" and "Select" both match "SELECT". A
        // null name throws NullPointerException.
        return KEYWORD_SET.contains(name.toUpperCase());
    }
}
