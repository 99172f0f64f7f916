/*
 * Writes parts as a DIME message once setMultipartType receives exactly application/dime;
 * otherwise every call goes to the wrapped output message. Data is buffered in one record array
 * that holds a 12-byte header, the padded ID and TYPE, then data. When the array fills, it is sent
 * as a chunk with the chunk flag set and then refilled, and nextPart or close sends the last chunk
 * with that flag clear. Content-type and content-id style headers are held until data, nextPart or
 * close copies them into the record header; other headers are dropped in DIME mode.
 */
package com.garnetor.transport.dime;

import com.garnetor.transport.util.Headers;
import com.garnetor.util.UUID;

import java.io.IOException;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;

public class DIMEOutputMessage extends OutputMessageWrapper {
    /**
     * Version 1 in the top bits of the first byte; all flags, lengths and the type format are
     * zero.
     */
    private static final byte EMPTY_RECORD_HEADER[] = new byte[]{0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte ZERO_PADDING[] = new byte[]{0x00, 0x00, 0x00, 0x00};
    /**
     * Capacity of the record buffer, header included, before padding.
     */
    private static final int MAX_REC_LENGTH = 4096;
    private static final int MIN_HEADER_LENGTH = 12;

    /**
     * Allocated on the first DIME setMultipartType and reused for every record; bytes 0 to
     * recLength - 1 are what the next writeRecord sends.
     */
    private byte record[];
    private int recLength = 0;
    /**
     * End of the header area, ID and TYPE included; the stored data length is recLength minus
     * this.
     */
    private int headerLength = 0;

    private boolean dimeMessage = false;
    private String type, id;
    /**
     * Set when type or id has changed but has not yet been copied into the record header.
     */
    private boolean headersToWrite = false;

    public DIMEOutputMessage(OutputMessage msg) {
        super(msg);
    }

    public void setContentType(String type) {
        if (dimeMessage) {
            this.type = type;
            headersToWrite = true;
        } else {
            super.setContentType(type);
        }
    }

    public void setIntHeader(String name, int value) {
        if (dimeMessage) setStringHeader(name, String.valueOf(value));
        else super.setIntHeader(name, value);
    }

    public void setDateHeader(String name, long date) {
        if (dimeMessage) setStringHeader(name, Headers.createDate(date));
        else super.setDateHeader(name, date);
    }

    /**
     * Example: content-id part1 becomes cid:part1, while a/b or x:y are kept as given.
     * content-location sets the ID only when none is pending, and every other name is ignored in
     * DIME mode.
     */
    public void setStringHeader(String name, String value) {
        if (dimeMessage) {
            if ("content-id".equalsIgnoreCase(name) || ("content-location".equalsIgnoreCase(name) && id == null)) {
                if (value.indexOf(':') < 0 && value.indexOf('/') < 0) value = "cid:" + value;
                id = value;
                headersToWrite = true;
            } else {
                if ("content-type".equalsIgnoreCase(name)) {
                    type = value;
                    headersToWrite = true;
                }
            }
        } else {
            super.setStringHeader(name, value);
        }
    }

    /**
     * Unlike the reader, this comparison is case-sensitive. 0x04 is the message-begin flag;
     * initRecord clears it, so only the first record written carries it.
     */
    public void setMultipartType(String type) throws IOException {
        dimeMessage = "application/dime".equals(type);
        if (dimeMessage) {
            if (record == null) {
                record = new byte[MAX_REC_LENGTH];
                initRecord();
            }
            record[0] |= 4;
            super.setContentType(type);
        } else {
            super.setMultipartType(type);
        }
    }

    /**
     * Sends the buffered record as its final chunk, then still calls the wrapped nextPart.
     */
    public void nextPart() throws IOException {
        if (dimeMessage) {

            if (headersToWrite) storeHeaders();

            record[0] &= ~1;

            writeRecord();
        }

        super.nextPart();
    }

    public void write(byte buffer[]) throws IOException {
        if (dimeMessage) write(buffer, 0, buffer.length);
        else super.write(buffer);
    }

    /**
     * The full check runs before copying, so an exactly filled buffer is held back: a later write
     * sends it as a non-final chunk, while nextPart or close sends it as the final one.
     */
    public void write(byte buffer[], int ofs, int count) throws IOException {
        if (dimeMessage) {

            if (headersToWrite && count > 0) storeHeaders();

            while (count > 0) {
                if (recLength == MAX_REC_LENGTH) writeChunk();
                int toWrite = count;
                if (toWrite > MAX_REC_LENGTH - recLength) toWrite = MAX_REC_LENGTH - recLength;
                System.arraycopy(buffer, ofs, record, recLength, toWrite);
                count -= toWrite;
                ofs += toWrite;
                recLength += toWrite;
            }
        } else {
            super.write(buffer, ofs, count);
        }
    }

    public void write(int b) throws IOException {
        if (dimeMessage) {

            if (headersToWrite) storeHeaders();

            if (recLength == MAX_REC_LENGTH) writeChunk();
            record[recLength++] = (byte) (b & 0xFF);
        } else {
            super.write(b);
        }
    }

    /**
     * Sends a record even if nothing was added since the last nextPart, so such a message ends
     * with an empty record that carries the message-end flag.
     */
    public void close() throws IOException {
        if (dimeMessage) {

            if (headersToWrite) storeHeaders();

            record[0] |= 2;
            record[0] &= ~1;

            writeRecord();

            getWrappedStream().close();

            // Later calls then go to the wrapped message.
            dimeMessage = false;

        } else {
            super.close();
        }
    }

    /**
     * Places the ID and TYPE after the fixed header, each zero-padded to 4 bytes, and stores their
     * unpadded lengths at offsets 4 and 6, with OPTIONS length always 0. A missing ID gets a
     * generated uuid: value, and both fields are reset so the next record starts fresh.
     */
    private void storeHeaders() {
        int length;

        store16(record, 2, 0);
        if (id == null) id = "uuid:" + UUID.uuidgen();
        length = storeString32(record, recLength, id);
        store16(record, 4, length);
        recLength += padding32(length);
        id = null;

        // type name format: 0x10 media type, 0x20 absolute URI, 0x30 unknown, 0x40 none
        if (type == null || type.length() == 0) {
            record[1] = 0x40;
            length = 0;
        } else {
            length = storeString32(record, recLength, type);
            recLength += padding32(length);

            // Examples: text/xml gives 0x10, a value containing a colon gives 0x20, and text or
            // a/b/c gives 0x30.
            if (type.indexOf(':') >= 0) record[1] = 0x20;
            else {
                int firstSlash = type.indexOf('/');
                if (firstSlash > 0 && type.lastIndexOf('/') == firstSlash) record[1] = 0x10;
                else record[1] = 0x30;
            }
        }

        store16(record, 6, length);
        type = null;

        headerLength = recLength;
        headersToWrite = false;
    }

    /**
     * Setting the flag again on the reset header marks the following chunk as continued too, until
     * nextPart or close clears it.
     */
    private void writeChunk() throws IOException {
        record[0] |= 1;
        writeRecord();
        record[0] |= 1;
    }

    /**
     * Example: recLength 30 with headerLength 24 stores data length 6 and sends 32 bytes, the last
     * 2 of them zero.
     */
    private void writeRecord() throws IOException {
        store32(record, 8, recLength - headerLength);

        int recLength32 = padding32(recLength);

        if (recLength32 > recLength) System.arraycopy(ZERO_PADDING, 0, record, recLength, recLength32 - recLength);

        super.write(record, 0, recLength32);

        initRecord();
    }

    /**
     * Restoring the empty header clears the begin, end and chunk flags and the type format.
     */
    private void initRecord() {
        recLength = MIN_HEADER_LENGTH;
        headerLength = MIN_HEADER_LENGTH;

        System.arraycopy(EMPTY_RECORD_HEADER, 0, record, 0, MIN_HEADER_LENGTH);
        record[0] = 0x08;
        record[1] = 0x00;
    }

    /**
     * Big-endian, the same order read32 expects on the input side.
     */
    private void store32(byte buffer[], int ofs, int val) {
        buffer[ofs++] = (byte) (val >>> 24);
        buffer[ofs++] = (byte) (val >>> 16 & 0xFF);
        buffer[ofs++] = (byte) (val >>> 8 & 0xFF);
        buffer[ofs++] = (byte) (val & 0xFF);
    }

    private void store16(byte buffer[], int ofs, int val) {
        buffer[ofs++] = (byte) (val >>> 8 & 0xFF);
        buffer[ofs++] = (byte) (val & 0xFF);
    }

    /**
     * Copies the string's default-charset bytes at ofs, zero-padded to a 4-byte boundary, and
     * returns the unpadded length, or 0 for null or empty.
     */
    private int storeString32(byte buffer[], int ofs, String val) {
        int length = 0;

        if (val != null && val.length() > 0) {
            byte tmp[] = val.getBytes();
            length = tmp.length;
            System.arraycopy(tmp, 0, buffer, ofs, length);
            int length32 = padding32(length);
            if (length32 > length) System.arraycopy(ZERO_PADDING, 0, buffer, ofs + length, length32 - length);
        }

        return length;
    }

    /**
     * Rounds up to a multiple of 4: 13 gives 16, while 0 and 16 are unchanged.
     */
    private static int padding32(int len) {
        return (len - 1 | 3) + 1;
    }
}
