/*
 * Ant task that Base64-encodes the UTF-8 bytes of its src attribute and stores the text in the
 * project property named by its property attribute. execute turns the string into bytes and calls
 * encode with line breaks off. encode uses the standard alphabet built in the static block, with
 * '=' padding. If src is missing, an empty string is encoded, which gives an empty property value.
 */
package com.garnetor.wasp.tools.ant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class Based64 extends Task {
    private String src;
    private String property;
    /**
     * Fills the output for each missing byte of the last group: one byte left gives two '='
     * characters, two bytes left give one.
     */
    private static final byte PADDING_CHAR = (byte) '=';

    public void setSrc(String src) {
        this.src = src;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * If UTF-8 is unavailable, the platform default encoding is used and an error is logged, so
     * the encoded text may differ for non-ASCII input.
     */
    public void execute() throws BuildException {
        if (src == null) {
            src = "";
        }

        byte[] input = null;

        try {
            input = src.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedException) {
            log("Unable to get UTF-8 representation of '" + src + "'" + ", default Java encoding is used.", Project.MSG_ERR);
            input = src.getBytes();
        }

        // The encoded bytes are all ASCII, so turning them into a String with the default charset
        // keeps the characters unchanged.
        project.setProperty(property, new String(encode(input, false)));
    }

    // ------------------------------------------------------------------------------------------------------
    // BASE64 encoder
    // ------------------------------------------------------------------------------------------------------
    private static byte[] base64Alphabet = new byte[64];

    static {
        // Alphabet index 0 to 25 is 'A' to 'Z', 26 to 51 is 'a' to 'z', 52 to 61 is '0' to '9',
        // then '+' at 62 and '/' at 63.
        for (int i = 0; i <= 25; i++) {
            base64Alphabet[i] = (byte) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            base64Alphabet[i] = (byte) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            base64Alphabet[i] = (byte) ('0' + j);
        }
        base64Alphabet[62] = (byte) '+';
        base64Alphabet[63] = (byte) '/';
    }

    /**
     * Each full group of three bytes gives four characters. For example, "Man" is the bytes 77,
     * 97, 110; these become the indices 19, 22, 5 and 46, which encode as "TWFu".
     */
    private static byte[] encode(final byte[] binary, final boolean makeNewLines) {
        try {
            int bitLength = binary.length * 8;
            // number of complete 3-byte groups
            int tripletsNumber = bitLength / 24;
            // remaining bits of data (0, 8 or 16)
            int incompleteTripletBits = bitLength % 24;
            ByteArrayOutputStream encStream = new ByteArrayOutputStream();
            byte[] quadruple = new byte[4];
            int counter = 0;
            // each group of three bytes is split into four 6-bit indices into the alphabet
            int i, binaryBasePos = 0, low, mid, high;
            for (i = 0; i < tripletsNumber; i++) {
                binaryBasePos = i * 3;
                // Adding 256 and taking the remainder maps a signed byte into 0 to 255, for
                // example -1 becomes 255, so the shifts below see no sign bits.
                low = (binary[binaryBasePos + 0] + 256) % 256;
                mid = (binary[binaryBasePos + 1] + 256) % 256;
                high = (binary[binaryBasePos + 2] + 256) % 256;
                quadruple[0] = base64Alphabet[(low >> 2)];
                quadruple[1] = base64Alphabet[((low & 3) << 4) | (mid >> 4)];
                quadruple[2] = base64Alphabet[((mid & 0xf) << 2) | (high >> 6)];
                quadruple[3] = base64Alphabet[0x3f & high];
                encStream.write(quadruple);
                counter++;
                // With line breaks on, a newline follows every 19 quadruples, which is 76
                // characters; execute passes false, so its output has no line breaks.
                if (makeNewLines && (counter == 19)) {
                    encStream.write(0x0a);
                    counter = 0;
                }
            }
            // one byte left: two characters plus two padding characters
            if (incompleteTripletBits == 8) {
                // After the loop, i equals tripletsNumber, so i * 3 indexes the first leftover
                // byte. For example, "M" (77) gives indices 19 and 16, which encode as "TQ==".
                low = (binary[(i * 3) + 0] + 256) % 256;
                quadruple[0] = base64Alphabet[(byte) (low >> 2)];
                quadruple[1] = base64Alphabet[(byte) ((low & 3) << 4)];
                quadruple[2] = PADDING_CHAR;
                quadruple[3] = PADDING_CHAR;
                encStream.write(quadruple);
                counter++;
            }
            // two bytes left: three characters plus one padding character
            else if (incompleteTripletBits == 16) {
                // For example, "Ma" (77, 97) gives indices 19, 22 and 4, which encode as "TWE=".
                binaryBasePos = i * 3;
                low = (binary[binaryBasePos + 0] + 256) % 256;
                mid = (binary[binaryBasePos + 1] + 256) % 256;
                quadruple[0] = base64Alphabet[(byte) (low >> 2)];
                quadruple[1] = base64Alphabet[(byte) (((low & 3) << 4) | (mid >> 4))];
                quadruple[2] = base64Alphabet[(byte) ((mid & 0xf) << 2)];
                quadruple[3] = PADDING_CHAR;
                encStream.write(quadruple);
                counter++;
            }
            // A final newline is added only in line-break mode, even when the input was empty.
            if (makeNewLines) {
                encStream.write(0x0a);
            }
            encStream.flush();
            byte[] retval = encStream.toByteArray();
            encStream.close();
            return retval;
        } catch (IOException ex) {
            // ByteArrayOutputStream writes to memory; the checked IOException from the stream API
            // is wrapped in a RuntimeException.
            throw new RuntimeException("Base64 encoding: " + ex.getMessage());
        }
    }
}
