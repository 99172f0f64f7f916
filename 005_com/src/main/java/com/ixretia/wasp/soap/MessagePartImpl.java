/*
 * Buffers the body of one MIME message part so that several streams can each read it from the
 * start at their own pace. Bytes come from an InputMessage in 2048-byte chunks and go into a
 * growing in-memory array. Once memoryLimit chunks are held, they are written to a temp file and
 * the array is reused, and readChunk serves any chunk index from memory or from that file.
 * Exclusive mode instead lets one stream read the source directly without caching, and fillIn
 * reads whatever is left to return the total size. initInput must come first, and release resets
 * all state and returns the object to its pool.
 */
package com.ixretia.wasp.soap;

import com.garnetor.debug.Category;
import com.garnetor.util.Pool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.soap.MessagePart;

public class MessagePartImpl implements MessagePart {

    private static final Category LOG = Category.getCategory(MessagePartImpl.class.getName());

    private static final String CONTENT_LOCATION_HEADER_LC = "Content-Location".toLowerCase();
    static final String CONTENT_ID_HEADER_LC = "Content-Id".toLowerCase();

    /**
     * Data are readed from source by this chunk size
     */
    private static final int READ_CHUNK_SIZE = 2048;

    /**
     * After this amount of memory are created tmp files
     */
    private static final int DEFAULT_MEMORY_LIMIT = 1024; // after 2M temp file are created

    private static final int INIT_CACHE_BLOCKS = 10;

    private InputMessage iMessage;
    private MimeHeadersSourceImpl headers = new MimeHeadersSourceImpl();

    /**
     * Capacity of cache in chunks; it starts at 10 and ensureCacheSize doubles it, never beyond
     * memoryLimit.
     */
    private int currentCacheSize = INIT_CACHE_BLOCKS;
    private byte[] cache = new byte[currentCacheSize * READ_CHUNK_SIZE];
    /**
     * Before reading new block of memory points to end of last inmemory cache
     */
    private int inMemoryPointer;
    /**
     * Point to last size of read chunk
     */
    private int lastChunk = -1;
    /**
     * Information where does starting block of memory cache placed in temporary file
     */
    private int inMemoryCacheBegin;
    /**
     * Holds chunks moved out of memory, with chunk n at byte n * 2048; only full chunks are ever
     * written here.
     */
    private RandomAccessFile file;
    private File tempFile;

    /**
     * Must be set before initInput, which passes it to the header parser; when true,
     * getInputStream hands out the raw source.
     */
    private boolean onlyXmlPart = false;

    /**
     * Chunk count at which the in-memory cache is written to the temp file; setNoFillCache raises
     * it so this never happens.
     */
    private int memoryLimit = DEFAULT_MEMORY_LIMIT;

    private Pool pool;

    private boolean xmlPart;

    private StreamCloseListener closer;

    /**
     * Number of streams opened and not yet closed, changed under this object's monitor; exclusive
     * mode can only start while it is zero.
     */
    private int openStreams = 0;

    private boolean exclusiveMode = false;
    private boolean exclusiveTailCached = false;
    /**
     * Bytes taken straight from the source in exclusive mode; fillIn adds them to the size.
     */
    private long exclusiveReadBytes = 0L;
    /**
     * Set by the exclusive stream's close; it tells fillIn to drain the source instead of caching
     * it, and getInputStream to refuse new streams.
     */
    private volatile boolean exclusiveClosed = false;

    protected MessagePartImpl() {
    }

    /**
     * Clears headers left from earlier use and parses the new part's headers; an IOException is
     * rethrown unchecked.
     */
    public void initInput(InputMessage iMessage, StreamCloseListener closer) {
        this.iMessage = iMessage;
        this.closer = closer;
        headers.clear();
        try {
            headers.init(iMessage, !onlyXmlPart); // read input stream only if it is requested for non xml part
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public void setCloser(StreamCloseListener closer) {
        this.closer = closer;
    }

    /**
     * The XML-only case returns the source itself, so it is neither cached nor counted in
     * openStreams. In exclusive mode a second stream is refused, whether the first is open or
     * already closed, because the bytes it read were never cached.
     */
    public InputStream getInputStream() throws IOException {
        if (onlyXmlPart) { // lazy access to xml part
            return iMessage;
        }

        synchronized (this) {
            if (exclusiveMode) {
                if (openStreams > 0 || exclusiveClosed)
                    throw new IllegalStateException("Internal error: The part is already read in exclusive mode. "
                        + "This means the content is no longer available. Note that attachment should be accessed "
                        + "only by one thread.");

                return new ExclusiveInputStream(closer, getContentId(), getContentLocation());
            } else {
                return new CachedInputStream(closer, getContentId(), getContentLocation());
            }
        }
    }


    /**
     * Exclusive reading bypasses the cache, so it can only be switched on before any stream is
     * opened and before any chunk is read (lastChunk still -1); returns whether it took effect.
     */
    public synchronized boolean enableExclusiveRead() {
        if (openStreams == 0 && lastChunk == -1) {
            exclusiveMode = true;
            return true;
        }
        return false;
    }

    public OutputStream getOutputStream() throws IOException {
        LOG.debug("getOutputStream method on MessagePartImpl always returns null");
        return null;
    }

    public String getContentLocation() throws IOException {
        return headers.getMimeHeader(CONTENT_LOCATION_HEADER_LC);
    }

    /**
     * Returns id of content from the part headers.
     *
     * @return id of content
     * @throws java.io.IOException
     */
    public String getContentId() throws IOException {
        return headers.getMimeHeader(CONTENT_ID_HEADER_LC);
    }

    public String getName() {
        // not implemented
        return null;
    }

    /**
     * Closes and deletes the temp file if one exists; the in-memory cache array is kept for reuse.
     */
    public synchronized void destroy() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException ignored) {
                LOG.warn("Cannot close temporary part copy", ignored);
            }
            tempFile.delete();
        }
    }

    public void setOnlyXmlPart(boolean onlyXmlPart) {
        this.onlyXmlPart = onlyXmlPart;
    }

    /**
     * With memoryLimit at Integer.MAX_VALUE, inMemoryPointer never reaches it, so the whole part
     * stays in memory and no temp file is created.
     */
    public void setNoFillCache() {
        memoryLimit = Integer.MAX_VALUE;
    }

    public void release() {
        destroy();
        iMessage = null;
        inMemoryCacheBegin = 0;
        headers.clear();
        inMemoryPointer = 0;
        lastChunk = -1;
        onlyXmlPart = false;
        memoryLimit = DEFAULT_MEMORY_LIMIT;
        // ensureCacheSize caps growth at memoryLimit, so the cache can only pass 1024 blocks after
        // setNoFillCache; only then is it shrunk back to 10 blocks.
        if (currentCacheSize > DEFAULT_MEMORY_LIMIT) {
            currentCacheSize = INIT_CACHE_BLOCKS;
            cache = new byte[currentCacheSize * READ_CHUNK_SIZE];
        }
        xmlPart = false;

        openStreams = 0;

        exclusiveMode = false;
        exclusiveTailCached = false;
        exclusiveClosed = false;
        exclusiveReadBytes = 0L;

        if (pool != null) {
            pool.release(this);
        }
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    /**
     * Reads the rest of the part and returns its total size in bytes; afterwards the source is
     * dropped and streams read only from the cache or file. For a 5000-byte part read normally,
     * two full chunks plus a 904-byte tail give (0 + 2) * 2048 + 904 + 0 = 5000.
     */
    public synchronized int fillIn() throws IOException {
        if (exclusiveMode) {
            if (exclusiveClosed) {
                // stream is closed - just read the rest of the message to know the total size
                while (iMessage.read() != -1) {
                    // Each pass counts the byte taken by read() plus whatever skip consumed.
                    exclusiveReadBytes += (iMessage.skip(Integer.MAX_VALUE) + 1);
                }
                return (int) exclusiveReadBytes;
            } else {
                // stream is not closed - this is very strange - we are reading it/its last phases
                // but we need to cache its tail to know the size
                exclusiveTailCached = true;
            }
        }
        // An index of Integer.MAX_VALUE makes readChunk read up to the short final chunk and then
        // return -1 without copying, so the null buffer is never touched.
        readChunk(null, Integer.MAX_VALUE);
        iMessage = null;
        return ((inMemoryCacheBegin + inMemoryPointer) * READ_CHUNK_SIZE) + lastChunk + ((int) exclusiveReadBytes);
    }

    private int exclusiveRead(byte[] buf, int off, int len) throws IOException {
        int read = iMessage.read(buf, off, len);
        if (read != -1) {
            exclusiveReadBytes += read;
        }
        return read;
    }

    /**
     * Copies chunk number off into b and returns its length, reading ahead from the source as
     * needed. Chunks before inMemoryCacheBegin come from the temp file and the rest from the
     * cache; -1 means off lies past the final chunk. For a 5000-byte part, chunk 2 yields 904
     * bytes copied from cache offset 4096.
     */
    private synchronized int readChunk(byte[] b, int off) throws IOException {
        // can be readed more than is needed = we want read all data that are required
        while (off >= inMemoryCacheBegin + inMemoryPointer) {
            int read = readNextChunk();
            if (read == -1) {  // EOF
                return -1;
            }
            if (off >= inMemoryCacheBegin + inMemoryPointer && read < READ_CHUNK_SIZE) {  // this only for partial read
                // dont need read whole available message just to send its beginning
                break;
            }
        }

        if (off >= inMemoryCacheBegin) {
            if (off > inMemoryCacheBegin + inMemoryPointer) {
                return -1;
            }
            // After the loop, the chunk at index inMemoryPointer is the short final one, so only
            // lastChunk of its bytes are valid.
            int len = off == inMemoryCacheBegin + inMemoryPointer ? lastChunk : READ_CHUNK_SIZE;
            System.arraycopy(cache, (off - inMemoryCacheBegin) * READ_CHUNK_SIZE, b, 0, len);
            return len;
        } else {
            // read from file
            file.seek(off * READ_CHUNK_SIZE);
            file.read(b);
            return READ_CHUNK_SIZE;
        }
    }

    /**
     * Read next chunk and put to cache, flush to file and clear cache whem needed
     * @return how many bytes are readed, READ_CHUNK_SIZE or less for last chunk
     * @throws IOException
     */
    private int readNextChunk() throws IOException {
        // Once the short final chunk has been read the source is at EOF, so its size is returned
        // again without reading.
        if (lastChunk != -1 && lastChunk < READ_CHUNK_SIZE) { // last chunk size is less then partitioning
            return lastChunk;
        }
        // The full cache is written to the file at its first chunk's position and then refilled
        // from the start; with the default limit, the first spill writes chunks 0 to 1023 and sets
        // inMemoryCacheBegin to 1024.
        if (inMemoryPointer == memoryLimit) {
            if (file == null) {
                file = newFile();
            }
            file.seek(inMemoryCacheBegin * READ_CHUNK_SIZE);
            file.write(cache, 0, inMemoryPointer * READ_CHUNK_SIZE);
            inMemoryCacheBegin += inMemoryPointer;
            inMemoryPointer = 0;
        }

        int bytesRead;
        int read = 0;
        // The source may return fewer bytes than asked, so reading repeats until a chunk is full
        // or EOF is reached.
        while (read < READ_CHUNK_SIZE) {
            ensureCacheSize();
            bytesRead = iMessage.read(cache, (inMemoryPointer * READ_CHUNK_SIZE) + read, READ_CHUNK_SIZE - read);
            if (bytesRead == -1) {              // EOF
                // A short final chunk stays at index inMemoryPointer without advancing it.
                lastChunk = read;
                return read;
            }
            read += bytesRead;
        }
        inMemoryPointer++;
        lastChunk = READ_CHUNK_SIZE;           // not last pack
        return READ_CHUNK_SIZE;
    }

    public boolean isXmlPart() {
        return xmlPart;
    }

    public void setXmlPart(boolean xmlPart) {
        this.xmlPart = xmlPart;
    }

    /**
     * When the next chunk would not fit, capacity doubles up to memoryLimit and the full chunks
     * are copied. From the initial size, the 11th chunk grows 10 blocks to 20 and copies 9 * 2048
     * + 2048 = 20480 bytes, since lastChunk is 2048 at that point.
     */
    private void ensureCacheSize() {
        if (inMemoryPointer >= currentCacheSize) {
            int doubleCurrentCacheSize = currentCacheSize * 2;
            currentCacheSize = doubleCurrentCacheSize > memoryLimit ? memoryLimit : doubleCurrentCacheSize;
            byte[] newCache = new byte[currentCacheSize * READ_CHUNK_SIZE];
            System.arraycopy(cache, 0, newCache, 0, (inMemoryPointer - 1) * READ_CHUNK_SIZE + lastChunk);
            cache = newCache;
        }
    }

    /**
     * Creates the spill file and marks it for deletion at JVM exit as well as in destroy; a
     * creation failure is rethrown unchecked.
     */
    private RandomAccessFile newFile() {
        try {
            tempFile = File.createTempFile("saaj", null);
            tempFile.deleteOnExit();
            return new RandomAccessFile(tempFile, "rw");
        } catch (java.io.IOException ioe) {
            tempFile = null;
            throw new RuntimeWrappedException(ioe);
        }
    }

    /**
     * Return MIME header for this part.
     *
     * @param name to be returned
     * @return header value or <code>null</code> if none found
     */
    public String getMimeHeader(String name) throws IOException {
        return headers.getMimeHeader(name);
    }

    /**
     * Return MIME headers names for this part.
     *
     * @return set of header names
     */
    public Set getHeaderNames() throws IOException {
        return headers.getHeaderNames();
    }

    public String getContentType() {
        return headers.getContentType();
    }

    /**
     * Each instance keeps its own byte position and a copy of one chunk, so several can read the
     * same part independently; every chunk is fetched through readChunk under the part's lock.
     */
    private class CachedInputStream extends InputStream {

        private byte[] buffer = new byte[READ_CHUNK_SIZE];

        private int pointer;
        /**
         * Index of the chunk held in buffer, or -1 before the first fetch.
         */
        private int lastChunk;

        protected boolean onEnd;

        private int lastChunkSize;
        private boolean closed;

        private StreamCloseListener closer;

        private String contentId;
        private String contentLocation;

        CachedInputStream(StreamCloseListener closer, String contentId, String contentLocation) {
            this.closer = closer;
            this.contentId = contentId;
            this.contentLocation = contentLocation;
            if (this.closer != null) {
                this.closer.newStream(contentId, contentLocation);
            }
            lastChunk = -1;
            // Runs inside getInputStream's synchronized block, so the count changes under the
            // part's lock.
            openStreams++;
        }

        /**
         * Fetches a chunk only when the position moves past the one held; a byte index at or past
         * lastChunkSize means the short final chunk is used up. For a 5000-byte part, position
         * 4999 is byte 903 of chunk 2 and is returned, while 5000 gives p = 904 and ends the
         * stream.
         */
        public int read() throws IOException {
            if (closed || onEnd) {
                return -1;
            }
            int neededChunk = pointer / READ_CHUNK_SIZE;
            if (lastChunk < neededChunk) {
                lastChunkSize = readChunk(buffer, neededChunk);
                if (lastChunkSize == -1) {
                    onEnd = true;
                    return -1;
                }
                lastChunk = neededChunk;
            }
            int p = pointer++ % READ_CHUNK_SIZE;
            if (p < lastChunkSize) {
                return buffer[p] & 255;
            } else {
                onEnd = true;
                return -1;
            }
        }

        /**
         * Copies at most the rest of the current chunk per pass; when data run out partway, the
         * bytes already copied are returned and onEnd makes the next call return -1.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            if (closed || onEnd) {
                return -1;
            }

            int read = 0;
            while (len > 0 && !onEnd) {
                int neededChunk = pointer / READ_CHUNK_SIZE;
                if (lastChunk < neededChunk) {
                    lastChunkSize = readChunk(buffer, neededChunk);
                    if (lastChunkSize == -1) {
                        onEnd = true;
                        return read > 0 ? read : -1;
                    }
                    lastChunk = neededChunk;
                }
                int canCopy = lastChunkSize - (pointer % READ_CHUNK_SIZE);
                if (canCopy == 0) {
                    onEnd = true;
                    return read > 0 ? read : -1;
                }
                if (canCopy > len) {
                    canCopy = len;
                }
                System.arraycopy(buffer, pointer % READ_CHUNK_SIZE, b, off + read, canCopy);
                read += canCopy;
                len -= canCopy;
                pointer += canCopy;
            }
            return read;
        }

        /**
         * Repeated calls do nothing, so the listener is told once and openStreams drops by one
         * only.
         */
        public void close() throws IOException {
            if (!closed) {
                if (closer != null) {
                    closer.streamClosed(contentId, contentLocation);
                }
                closed = true;
                synchronized (MessagePartImpl.this) {
                    openStreams--;
                }
            }
        }
    }

    /**
     * Reads the source directly through its own 2048-byte buffer, without caching. Once the source
     * ends, the stream is closed, or fillIn has cached the tail, it forwards to the superclass's
     * cached reading, whose position is still at chunk 0 of that tail.
     */
    private class ExclusiveInputStream extends CachedInputStream {

        public ExclusiveInputStream(StreamCloseListener closer, String contentId, String contentLocation) {
            super(closer, contentId, contentLocation);
        }

        private boolean forwardToSuper = false;
        private byte[] buffer = new byte[READ_CHUNK_SIZE];
        private int availBufBytes = 0;
        private int readBufPos = 0;

        private void fillBuffer() throws IOException {
            availBufBytes = exclusiveRead(buffer, 0, buffer.length);
            if (availBufBytes == -1) {
                onEnd = true;
                forwardToSuper = true;
                availBufBytes = 0;
            }
            readBufPos = 0;
        }

        public int read() throws IOException {
            if (forwardToSuper) {
                return super.read();
            }
            if (availBufBytes == 0) {
                // The tail flag is checked under the part's lock, the same one fillIn holds,
                // because fillIn sets the source to null and only the cache then holds the
                // remaining bytes.
                synchronized (MessagePartImpl.this) {
                    if (exclusiveTailCached) {
                        forwardToSuper = true;
                        return super.read();
                    }
                    fillBuffer();
                    if (onEnd) {
                        return -1;
                    }
                }
            }
            availBufBytes--;
            return ((buffer[readBufPos++]) & 255);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (forwardToSuper) {
                return super.read(b, off, len);
            }
            // Buffered bytes are handed over first, then the remainder is read straight into the
            // caller's array and the buffer is refilled for later calls.
            if (len > availBufBytes) {
                // downcount and store how much bytes we get from buffer
                int putFromCache = 0;
                if (availBufBytes > 0) {
                    System.arraycopy(buffer, readBufPos, b, off, availBufBytes);
                    len -= availBufBytes;
                    off += availBufBytes;
                    putFromCache = availBufBytes;
                    availBufBytes = 0;
                }
                synchronized (MessagePartImpl.this) {
                    if (exclusiveTailCached) {
                        forwardToSuper = true;
                        int superRead = super.read(b, off, len);
                        if (superRead == -1) {
                            onEnd = true;
                            return (putFromCache != 0) ? putFromCache : -1;
                        }
                        return superRead + putFromCache;
                    }
                    int retCount = exclusiveRead(b, off, len);
                    if (retCount == -1) {
                        onEnd = true;
                        return putFromCache != 0 ? putFromCache : -1;
                    }
                    fillBuffer();
                    return retCount + putFromCache;
                }
            } else {
                // we have enough data in buffer just copy the wanted length
                System.arraycopy(buffer, readBufPos, b, off, len);
                readBufPos += len;
                availBufBytes -= len;
            }
            return len;
        }

        /**
         * exclusiveClosed is set first so a later fillIn drains the source instead of caching it;
         * forwarding afterwards makes reads return -1 through the closed superclass.
         */
        public void close() throws IOException {
            exclusiveClosed = true;
            super.close();
            forwardToSuper = true;
        }

        /**
         * Counts only bytes in the local buffer, not data still waiting in the source.
         */
        public int available() {
            return availBufBytes;
        }
    }
}
