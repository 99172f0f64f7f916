package com.garnetor.transport.mime.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.Base64;

/**
 * Encoder/Decoder for BASE64
 *
 */
class Base64Encoding {

	/**
	 * Encodes written bytes as BASE64 into the wrapped message. Input is grouped in threes, and
	 * output lines are tracked so each line holds LINE_SIZE input bytes.
	 */
	static final class OutputMessageWrapper extends EncodingOutputMessageWrapper {

		public static final int THREE = 3;
	    private final byte[] buff = new byte[THREE];
	    private int index;

	    /**
	     * 57 input bytes encode to 76 characters, the RFC 2045 line limit. Since 57 is a multiple
	     * of 3, a line never ends inside a group and a line never needs padding mid-stream.
	     */
	    private static final int LINE_SIZE = 57; // RFC 2045
		/**
		 * Input bytes already encoded on the current output line, from 0 to LINE_SIZE - 1.
		 */
		private int bytesWritten;

        public OutputMessageWrapper( final OutputMessage message ) {
            super( message );

            _init();
        }

        /**
         * The flag passed to Base64.encode is true only for a piece that ends exactly on a line
         * boundary. Example: bytesWritten 50 and len 30 give a 7-byte piece that completes the
         * line, then 23 bytes left open, and bytesWritten becomes 23.
         */
        private byte[] _encode( final byte b[], int off, int len ) {
		    // we have chunk or 57 bytes
			if ( bytesWritten + len == LINE_SIZE || ( bytesWritten == 0 && len % LINE_SIZE == 0 ) ) {
				bytesWritten = 0;
			    return Base64.encode( b, off, len, true );
		    }

			// current line will not be finished
			if ( bytesWritten + len < LINE_SIZE ) {
			    bytesWritten = bytesWritten + len;
			    return Base64.encode( b, off, len, false );
		    }

			// one chunk will be finished
		    final int newLen = ( LINE_SIZE - bytesWritten );
		    final byte []stored = Base64.encode( b, off, newLen, true );
		    off = off + newLen;
			len = len - newLen;

			// next chunks
		    final int cycles = len / LINE_SIZE;
			bytesWritten = len % LINE_SIZE;
		    int resultSize = stored.length;
		    final byte newStored[][] = new byte[cycles][];
			for ( int i = 0; i < cycles; ++i ) {
			    newStored[i] = Base64.encode( b, off, LINE_SIZE, true );
			    off = off + LINE_SIZE;
			    resultSize = resultSize + newStored[i].length;
			}

			// last remaining bytes
		    final byte []lastChunk = Base64.encode( b, off, bytesWritten, false );
		    resultSize = resultSize + lastChunk.length;

			// final copy
			final byte result[] = new byte[resultSize];
			System.arraycopy( stored, 0, result, 0, stored.length );
			off = stored.length;
			for ( int i = 0; i < cycles; ++i ) {
			    len = newStored[i].length;
			    System.arraycopy( newStored[i], 0, result, off, len );
				off = off + len;
			}
			System.arraycopy( lastChunk, 0, result, off, lastChunk.length );

		    return result;
		}

        @Override
        public void write( final int b ) throws IOException {
            // Bytes are held until a full group of three exists, so no group is encoded early.
            buff[index] = (byte)b;

            ++index;
            if ( index == THREE ) {
                _flush();
            }
        }

        @Override
        public void write( final byte b[] ) throws IOException {
            write( b, 0, b.length );
        }

        @Override
        public void write( final byte b[], final int off, final int len )
            throws IOException {
            // The null and bounds checks follow the java.io.OutputStream contract. A zero length
            // returns before the offset is checked.
            if ( b == null ) {
                throw new NullPointerException();
            }
            else if ( len == 0 ) {
                return;
            }
            else if ( off < 0 || off >= b.length
                || len < 0 || off + len > b.length ) {
                throw new IndexOutOfBoundsException();
            }

            // Local variables
            int begin = off;

            // First fill buffer record
            if ( index > 0 ) {
                final int l = THREE - index;
                // too few bytes to fill the buffer
                if ( len < l ) {
                    System.arraycopy( b, off, buff, index, len );
                    index += len;

                    return;
                }

                // fill buffer
                System.arraycopy( b, off, buff, index, l );
                index = THREE;
                _flush();

                // special case: all bytes went into the buffer
                if ( len == l ) {
                    return;
                }

                begin += l;
            }

            // From here on, index is 0, because the buffer was either empty or has just been
            // flushed.
            final int realLen = len - ( begin - off );
            final int realLenRound = realLen / 3 * 3;
            final int realLenOver = realLen % 3;

            // actual data to encode
            if ( realLenRound > 0 ) {
                getWrappedMessage().write( _encode( b, begin, realLenRound ) );
            }

            // store overhead for next round
            begin += realLenRound;
            // Keep at most 2 trailing bytes. They are encoded by a later write or by close.
            System.arraycopy( b, begin, buff, index, realLenOver );
            index += realLenOver;
        }

        /**
         * When closing, leftover bytes will be flushed to the underlying
         * message. The underlying message is not closed.
         *
         * @throws IOException
         */
        @Override
        public void close() throws IOException {
            // Only this encodes a group of 1 or 2 bytes, so the encoded output is incomplete until
            // close is called.
            _flush();
        }

        /**
         * Flush leftover bytes to underlying stream
         *
         * @throws IOException
         */
        private void _flush() throws IOException {
            // First I need to process leftover bytes and put them in output
            getWrappedMessage().write( _encode( buff, 0, index ) );

            // Reset buffer
            index = 0;
        }

        /**
         * Encodes a full buffer, if any, and flushes the wrapped message.
         *
         * @throws IOException
         */
        @Override
        public void flush() throws IOException {
            // A partial group is kept rather than encoded, because encoding it now would end the
            // BASE64 data before later bytes arrive.
            if ( index == THREE ) {
                _flush();
            }

            getWrappedMessage().flush();
        }

		private void _init() {
	        index = 0;

			bytesWritten = 0;
	    }

		/**
		 * Any buffered bytes and the line position are discarded, and the new target starts at the
		 * beginning of a line.
		 */
		@Override
		public final synchronized void setWrappedMessage( final OutputMessage message ) {
			super.setWrappedMessage( message );

			_init();
		}

	    @Override
	    public void setWrappedStream( final OutputStream stream ) {
	        super.setWrappedStream( stream );

	        _init();
	    }
    }

    /**
     * Decodes BASE64 read from the wrapped message, dropping bytes outside the alphabet, such as
     * line breaks.
     */
    static final class InputMessageWrapper extends DecodingInputMessageWrapper {
        public static final int FOUR = 4;
        /**
         * Up to 3 encoded characters left over from the last read that did not complete a group of
         * four.
         */
        private final byte encoded[] = new byte[FOUR]; // we need max four
        private int index;

        /**
         * Bytes that were decoded but did not fit in the caller's buffer. They are returned first
         * by the next read.
         */
        private final byte[] decoded = new byte[3]; // max three bytes
        private int indexd;

        InputMessageWrapper( final InputMessage in ) {
            super( in );

            _init();
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#read(byte[])
         */
        @Override
        public int read( final byte b[] ) throws IOException {
            return read( b, 0, b.length );
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public int read( final byte b[], int off, int len ) throws IOException {
            if ( b == null ) {
                throw new NullPointerException();
            }
            else if ( len == 0 ) {
                return 0;
            }
            else if ( off < 0 || off >= b.length
                || len < 0 || off + len > b.length ) {
                throw new IndexOutOfBoundsException();
            }

            // allreadyCopied is a cumulative counter of returned results
            int allreadyCopied = 0;

            // Are bytes decoded from previous call left?
            if ( indexd > 0 ) {
                if ( indexd >= len ) {
                    System.arraycopy( decoded, 0, b, off, len );
                    indexd -= len;

                    // Move the remaining decoded bytes to the front of the array.
                    System.arraycopy( decoded, len, decoded, 0, indexd );
                    return len;
                }

                System.arraycopy( decoded, 0, b, off, indexd );

                off += indexd;
                len -= indexd;

                allreadyCopied = indexd;
                indexd = 0;
            }

            // Normalize bytes
            final int binLen = len * 4 / 3 + index;
            final byte binary[] = new byte[binLen < 4 ? 4 : binLen];
            if ( index > 0 ) {
                System.arraycopy( encoded, 0, binary, 0, index );
            }
            final int read = _normalize( getWrappedMessage(), binary,
                index, binary.length - index );

            // end of stream: leftover encoded bytes mean the stream is malformed
            if ( read == -1 ) {
                if ( index > 0 ) {
                    throw new IOException( "The length of the BASE64 encoded stream is not divisible by 4, length of the remainder is: " + index );
                }
                else {
                    // Bytes copied from the decoded buffer are returned now, and -1 is returned on
                    // the next call.
                    if (allreadyCopied > 0)
                        return ( allreadyCopied );
                    else
                        return ( -1 );
                }
            }

            // this is the real length of BASE64
            // encoded array of bytes
            final int realLen = read + index;
            final int realLenRound = realLen / 4 * 4;
            // Example: realLen 10 decodes 8 characters into 6 bytes and carries 2 characters over
            // to the next call.
            final int realLenOver = realLen % 4;

            // decoding overhead
            final byte[] result = Base64.decode( binary, realLenRound );
            if ( realLenOver > 0 ) {
                System.arraycopy( binary, realLenRound, encoded, 0,
                        realLenOver );
            }
            index = realLenOver;

            // more decoded than requested: keep the rest for the next call
            if ( len < result.length ) {
                System.arraycopy( result, 0, b, off, len );

                System.arraycopy( result, len, decoded, indexd,
                    result.length - len );

                indexd = result.length - len;

                return ( len + allreadyCopied );
            }

            // copy from previous and actual decoded iteration part
            System.arraycopy( result, 0, b, off, result.length );

            // This can be 0 when fewer than 4 valid characters were available. read() relies on
            // that value.
            return ( result.length + allreadyCopied );
        }

        /**
         * Reads BASE64 data from the stream into the buffer, dropping bytes
         * that are not part of the BASE64 alphabet and reading again until
         * the buffer is full or the stream ends.
         *
         * @param stream InputStream wrapped for reading of data
         * @param in byte buffer for storing data read from the stream
         * @param index starting position for storing in 'in' byte buffer
         * @param length max number of bytes to store in 'in' byte buffer
         * @return number of valid bytes stored in 'in' byte buffer, or -1 at end of stream
         * @exception IOException reading error
         */
        private static final int _normalize( final InputStream stream,
                byte[] in, int index, int length ) throws IOException {
            boolean flag;
            int pos = 0;

            // Removing bytes frees room, so the loop reads again until the buffer holds only valid
            // characters or the stream ends. Only newly read bytes, starting at begin, are
            // scanned.
            do {
                final int begin = index + pos;

                // trying to fill byte array
                while ( pos < length ) {
                    final int read = stream.read( in, index + pos, length - pos );
                    if ( read == -1 ) {
                        if ( pos == 0 ) {
                            return -1;
                        }

                        break;
                    }

                    pos += read;
                }

                flag = false;

                // remove runs of bytes outside the BASE64 alphabet
                int end = index + pos;
                for ( int itr1 = begin; itr1 < end; ++itr1 ) {
                    if ( Base64.isValidBase64Byte( in[itr1] ) ) {
                        continue;
                    }

                    // itr2 ends on a valid byte or at end. After the shift, itr1 holds a valid
                    // byte, so the loop can advance.
                    int itr2 = itr1 + 1;
                    while ( itr2 < end && !Base64.isValidBase64Byte( in[itr2] ) ) {
                        ++itr2;
                    }

                    final int count = itr2 - itr1;
                    System.arraycopy( in, itr2, in, itr1, end - itr2 );

                    pos -= count;
                    end -= count;
                    flag = true;
                }
            }
            while ( flag );

            return pos;
        }
        /**
         * implementation of {@link java.io.InputStream#read()}
         * @return next decoded byte, or -1 at end of stream
         * @exception IOException reading or data format error
         */
        @Override
        public int read() throws IOException {
            if ( indexd > 0 ) {
                final int query = decoded[0] & 0xFF;
                --indexd;

                System.arraycopy( decoded, 1, decoded, 0, indexd );
                return query;
            }

            final byte tmp[] = new byte[1];
            int read = 0;

            // read(byte[]) may return 0 while groups are incomplete, so this keeps reading until
            // one byte arrives or the stream ends.
            while ( read == 0 ) {
                read = read( tmp );
            }

            if ( read == -1 ) {
                return -1;
            }

            // Masked to return the byte unsigned, in the range 0 to 255.
            final int query = tmp[0] & 0xFF;
            return query;
        }

        /**
         * Inits wrapper
         */
        private void _init() {
            index = 0;
            indexd = 0;
        }
        /**
         * Sets message to wrap and resets the decoder state.
         * @param in InputMessage message to wrap
         */
        @Override
        public final synchronized void setWrappedMessage( final InputMessage in ) {
            // Carried encoded characters and pending decoded bytes are discarded.
            super.setWrappedMessage( in );

            _init();
        }

        /**
         * Sets stream to wrap and resets the decoder state.
         *
         * @param stream InputStream stream to wrap
         */
        @Override
        public void setWrappedStream( final InputStream stream ) {
            super.setWrappedStream( stream );

            _init();
        }
    }
}
