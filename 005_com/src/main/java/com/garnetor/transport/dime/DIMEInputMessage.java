/*
 * Reads a DIME message from a wrapped input message once getMultipartType finds its type to be
 * application/dime; until then, and for any other type, every call passes straight through. Each
 * nextPart call skips what is left of the current record, including later chunks and padding, then
 * parses the next 12-byte record header and loads the record's ID and TYPE into headers. The read
 * and skip methods then return only that record's data, moving into continuation chunks as the
 * chunk flag requires. The header getters answer from the record's headers instead of the wrapped
 * message's. Before the first nextPart no record is loaded, so DIME-mode reads of the main part
 * return end of stream.
 */
package com.garnetor.transport.dime;

import com.garnetor.transport.util.Headers;

import java.io.IOException;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;

public class DIMEInputMessage extends InputMessageWrapper {
    /**
     * Fixed part of every record header: flags and version, type format, three 16-bit lengths at
     * offsets 2, 4 and 6, and a 32-bit data length at offset 8.
     */
    private static final int MIN_HEADER_LENGTH = 12;
    private static final int MAX_TYPE_LENGTH = 2048;
    private static final int MAX_ID_LENGTH = 2048;

    /**
     * Reused for each fixed header and overwritten by every readNextRecordHeader call.
     */
    private byte header[] = new byte[MIN_HEADER_LENGTH];
    /**
     * Bytes of the current chunk's data not yet consumed; read and skip decrement it, and 0 means
     * the chunk is used up.
     */
    private int dataLength = 0;
    /**
     * Zero bytes after the chunk's data that reach a 4-byte boundary. It is based on the chunk's
     * full length, so skipping dataLength + dataPadding lands on the next header even after
     * partial reads.
     */
    private int dataPadding = 0;
    private boolean moreChunks = false;
    private boolean messageEnd = false;
    /**
     * Stays true until a record with the message-begin flag has been read.
     */
    private boolean messageBeginning = true;

    /**
     * Set only by getMultipartType, so that method must be called before nextPart or any read for
     * DIME parsing to happen.
     */
    private boolean dimeMessage = false;
    /**
     * Cleared by the first DIME nextPart; while true, the header getters answer from the wrapped
     * message.
     */
    private boolean mainPart = true;
    private String multipartType;
    private Headers headers;

    public DIMEInputMessage(InputMessage msg) {
        super(msg);
    }

    public Set getHeaderNames() throws IOException {
        if (dimeMessage && !mainPart) return headers.getNames();
        return super.getHeaderNames();
    }

    public String getContentType() throws IOException {
        if (dimeMessage && !mainPart) return headers.get("content-type");
        return super.getContentType();
    }

    /**
     * Falls back to the wrapped message's header when the record has none; the int and date
     * getters below have no such fallback.
     */
    public String getStringHeader(String name) throws IOException {
        String local;

        if (dimeMessage && !mainPart) {
            if ((local = headers.get(name)) != null) return local;
            return super.getStringHeader(name);
        }

        return super.getStringHeader(name);
    }

    public int getIntHeader(String name) throws IOException {
        if (dimeMessage && !mainPart) return headers.getInt(name);
        return super.getIntHeader(name);
    }

    public long getDateHeader(String name) throws IOException {
        if (dimeMessage && !mainPart) return headers.getDate(name);
        return super.getDateHeader(name);
    }

    /**
     * Only a non-null result is cached, so while it stays null the wrapped message is asked again
     * on each call. Example: a null multipart type with content type APPLICATION/DIME still
     * enables DIME mode because the comparison ignores case, and that content type is then cached
     * and returned.
     */
    public String getMultipartType() throws IOException {
        String ct;

        if (multipartType != null) return multipartType;

        multipartType = super.getMultipartType();
        ct = multipartType != null ? multipartType : super.getContentType();

        dimeMessage = "application/dime".equalsIgnoreCase(ct);

        if (dimeMessage) {
            headers = new Headers(3);
            multipartType = ct;
        }

        return multipartType;
    }

    /**
     * The loop discards the rest of a record that spans several chunks by reading each
     * continuation header in turn. On the first call dataLength and dataPadding are 0, so nothing
     * is skipped and the first record header is read.
     */
    public boolean nextPart() throws IOException {
        if (dimeMessage) {
            while (moreChunks) {
                blockingSkip(dataLength + dataPadding);
                headers.clear();
                if (!readNextRecordHeader()) return false;
            }

            blockingSkip(dataLength + dataPadding);
            headers.clear();

            mainPart = false;

            return readNextRecordHeader();
        }

        return super.nextPart();
    }

    public int read(byte buffer[]) throws IOException {
        if (dimeMessage) return read(buffer, 0, buffer.length);
        return super.read(buffer);
    }

    /**
     * Copies across chunk boundaries within one record and stops at the record's end, returning -1
     * only if nothing was copied. A short read from the wrapped stream returns what has been
     * copied so far.
     */
    public int read(byte buffer[], int ofs, int len) throws IOException {
        if (dimeMessage) {
            int read, toRead, total = 0;

            while (len > 0) {
                if (dataLength == 0) {
                    if (moreChunks) readNextChunk();
                    else if (total == 0) return -1;
                    // A continuation chunk with no data, or the end of the record, leaves
                    // dataLength at 0 and ends this call.
                    if (dataLength == 0) return total;
                }

                toRead = len < dataLength ? len : dataLength;
                read = super.read(buffer, ofs, toRead);
                if (read < 0) throw new IOException("Premature message end (reading DATA)");
                dataLength -= read;
                total += read;

                if (read < toRead) return total;

                len -= read;
                ofs += read;
            }

            return total;
        }

        return super.read(buffer, ofs, len);
    }

    public int read() throws IOException {
        if (dimeMessage) {
            if (dataLength == 0) {
                if (moreChunks) readNextChunk();
                if (dataLength == 0) return -1;
            }

            // Counted before the read; a failed read throws, so no caller sees a byte that was
            // counted but not delivered.
            dataLength--;
            int data = super.read();

            if (data < 0) throw new IOException("Premature message end (reading DATA)");

            return data;
        }

        return super.read();
    }

    /**
     * Clamped to the current chunk, so a skip never crosses into the next chunk header and may
     * return fewer bytes even when more chunks follow.
     */
    public long skip(long count) throws IOException {
        if (dimeMessage) {
            if (count > dataLength) count = dataLength;
            long skipped = blockingSkip(count);
            dataLength -= skipped;
            return skipped;
        }

        return super.skip(count);
    }

    /**
     * Returns count only after all bytes have arrived; on end of stream it returns the negative
     * value, and the buffer may be left partly filled.
     */
    private int blockingRead(byte buffer[], int ofs, int count) throws IOException {
        int read, rem = count;

        while (rem > 0) {
            read = super.read(buffer, ofs, rem);
            if (read < 0) return read;
            rem -= read;
            ofs += read;
        }

        return count;
    }

    private long blockingSkip(long count) throws IOException {
        long skipped;

        for (long remaining = count; remaining > 0; remaining -= skipped) {
            skipped = super.skip(remaining);
            if (skipped < 0) return skipped;
        }

        return count;
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258. A set top bit yields a negative int.
     */
    private int read32(byte header[], int ofs) {
        int value;

        value = header[ofs++] & 0xFF;
        value <<= 8;
        value |= header[ofs++] & 0xFF;
        value <<= 8;
        value |= header[ofs++] & 0xFF;
        value <<= 8;
        value |= header[ofs] & 0xFF;

        return value;
    }

    private int read16(byte header[], int ofs) {
        int value;

        value = header[ofs++] & 0xFF;
        value <<= 8;
        value |= header[ofs] & 0xFF;

        return value;
    }

    /**
     * Rounds length up to a multiple of 4 and skips the difference: 5 becomes 8, so 3 bytes are
     * skipped, while 0 and 8 skip nothing.
     */
    private void skipPadding(long length) throws IOException {
        long len32 = (length - 1 | 3) + 1;

        if (len32 > length && blockingSkip(len32 - length) < 0) throw new IOException("Incomplete DIME record (skipping padding bytes)");
    }

    /**
     * Its result is ignored by read, which tests dataLength afterwards instead.
     */
    private boolean readNextChunk() throws IOException {
        blockingSkip(dataLength + dataPadding);
        return readNextRecordHeader();
    }

    /**
     * Returns false only for a clean end of stream after a record with the message-end flag; any
     * other shortfall throws.
     */
    private boolean readNextRecordHeader() throws IOException {
        int optionsLength, idLength, typeLength;
        String id;

        if (blockingRead(header, 0, MIN_HEADER_LENGTH) < 0) {
            if (!messageEnd) throw new IOException("Missing or incomplete DIME record header");
            return false;
        }

        if (messageEnd) throw new IOException("DIME record after message end occured");

        // The top five bits hold the version, which must be 1, giving a byte of the form 00001xxx.
        if ((header[0] & 0xF8) != 8) throw new IOException("Incorrect DIME header version, message corrupt");

        // The low four bits of the second byte are reserved; the high four carry the type name
        // format.
        if ((header[1] & 0xF) != 0) throw new IOException("Reserved bits in DIME header not zero, message corrupt");

        optionsLength = read16(header, 2);
        idLength = read16(header, 4);
        typeLength = read16(header, 6);

        // Here moreChunks still holds the previous header's chunk flag, so this tests a
        // continuation chunk: with a zero type format it may carry no OPTIONS, ID or TYPE.
        if (moreChunks && (header[1] & 0xF0) == 0 && (optionsLength > 0 || idLength > 0 || typeLength > 0)) throw new IOException("OPTIONS / ID / TYPE filed found in middle / last chunk, message corrupt");

        // 0x04 is the message-begin flag, and only the first record may carry it.
        if ((header[0] & 4) != 0) {
            if (!messageBeginning) throw new IOException("Second record with MB flag set occured, message corrupt");
            messageBeginning = false;
        } else {
            if (messageBeginning) throw new IOException("First record has MB flag clear, message corrupt");
        }

        // 0x01 means another chunk of this record follows; 0x02 marks the last record.
        moreChunks = (header[0] & 1) != 0;
        messageEnd = (header[0] & 2) != 0;

        // OPTIONS bytes are discarded, not parsed.
        if (blockingSkip(optionsLength) < 0) throw new IOException("Incomplete DIME record header (reading OPTIONS)");
        skipPadding(optionsLength);

        if (idLength > 0) {
            if (idLength > MAX_ID_LENGTH) throw new IOException("Maximum ID length (2048 octets) exceeded - was " + idLength + " octets");

            byte idBytes[] = new byte[idLength];

            if (blockingRead(idBytes, 0, idLength) < 0) throw new IOException("Incomplete DIME record header (reading ID)");

            skipPadding(idLength);
            // Decoded with the platform default charset. Continuation chunks carry no ID or TYPE,
            // and headers are cleared only in nextPart, so the first chunk's values stay for the
            // whole record.
            id = new String(idBytes);
            headers.set("content-id", id);
            headers.set("content-location", id);
        }

        if (typeLength > 0) {
            if (typeLength > MAX_TYPE_LENGTH) throw new IOException("Maximum TYPE length (2048 octets) exceeded - was " + typeLength + " octets");

            byte type[] = new byte[typeLength];

            if (blockingRead(type, 0, typeLength) < 0) throw new IOException("Incomplete DIME record header (reading TYPE)");

            skipPadding(typeLength);
            headers.set("content-type", new String(type));
        }

        dataLength = read32(header, 8);
        // Example: dataLength 10 gives (9 | 3) + 1 = 12, so dataPadding is 2; a multiple of 4, or
        // 0, gives 0.
        dataPadding = ((dataLength - 1) | 3) + 1 - dataLength;

        return true;
    }
}
