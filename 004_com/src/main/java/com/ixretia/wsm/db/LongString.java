/*
 * Stores a String in a JDBC parameter as a UTF-8 byte stream and reads such a column back by
 * draining its binary stream into memory and decoding the bytes as UTF-8. setString and the
 * getString methods are meant to be used on the same column, so the bytes are always written and
 * read with one encoding.
 */
package com.ixretia.wsm.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.garnetor.util.RuntimeWrappedException;

public class LongString {

    public static void setString(PreparedStatement pstmt, int position, String value) throws SQLException {

        // Long strings are stored as a UTF-8 binary stream, so that reading them back
        // always uses the same encoding as writing them.

        byte[] longString = null;
        try {
            // A null value throws NullPointerException here, and the catch turns it into a
            // RuntimeWrappedException, just as it does for an encoding failure.
            longString = value.getBytes("UTF-8");
        } catch (Exception e) {
            throw new RuntimeWrappedException("Unable to encode string value to UTF-8", e);
        }
        
        ByteArrayInputStream stream = new ByteArrayInputStream(longString);
        // The length passed is the byte count, not the character count: a one-character string
        // like "é" yields two bytes.
        pstmt.setBinaryStream(position, stream, longString.length);
    }
    
    public static String getString(ResultSet rs, int position) throws SQLException {
        return getString(rs.getBinaryStream(position));
    }
    
    public static String getString(ResultSet rs, String columnName) throws SQLException {
        return getString(rs.getBinaryStream(columnName));
    }
    
    /**
     * A SQL NULL column gives a null stream, so the result is null rather than an empty string.
     */
    private static String getString(InputStream in) throws SQLException {
        String result = null;
        if (in != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int length = 0;
                
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((length = in.read(buffer)) >= 0) {
                    baos.write(buffer, 0, length);
                }
                in.close();
                
                result = new String(baos.toByteArray(), "UTF-8");
            } catch (IOException e) {
                throw new SQLException("Unable to get long string");
            }
        }
        return result;
    }
}
