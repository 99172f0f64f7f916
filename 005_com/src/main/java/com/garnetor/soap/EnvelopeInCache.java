package com.garnetor.soap;

import com.garnetor.xml.ReaderTokenizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * A received envelope start tag: its bytes and the element, prefixes and default namespace the
 * tokenizer found in it. When a later message under the same ID starts with the same bytes, the
 * tokenizer is given this element instead of parsing the bytes again.
 */
public class EnvelopeInCache {

    private static final int MAX_TAG_LENGTH = 16384;

    private byte[] startTag;

    private String uri;

    private String prefix;

    private String localName;

    private String qName;

    private String defaultNamespace;

    private String[] prefixes;

    private String[] prefixValues;

    private int prefixesEnd;

    /**
     * Sets the input of the tokenizer and moves it to the first event. With an envelope ID and
     * an active cache, a start tag seen before under the ID is taken from the cache, and a new one
     * is recorded.
     */
    public static void prepareEnvelopeInCache(EnvelopeCaching cache, String envelopeId, InputStream in,
                                              ReaderTokenizer tokenizer) throws IOException, TokenizerException {
        if (cache == null || envelopeId == null || !cache.isActive()) {
            tokenizer.setInput(in);
            tokenizer.next();
            return;
        }
        EnvelopeInCache entry = cache.get(envelopeId);
        if (entry != null) {
            byte[] head = readFully(in, entry.startTag.length);
            if (Arrays.equals(head, entry.startTag)) {
                tokenizer.setInput(in);
                tokenizer.insertFakeTag(entry.uri, entry.prefix, entry.localName, entry.qName,
                    entry.defaultNamespace, entry.prefixes, entry.prefixValues, entry.prefixesEnd);
                return;
            }
            in = new SequenceInputStream(new ByteArrayInputStream(head), in);
        }
        byte[] tag = readStartTag(in);
        tokenizer.setInput(new SequenceInputStream(new ByteArrayInputStream(tag), in));
        byte state = tokenizer.next();
        if (state == Tokenizer.START_TOKEN && isCacheable(tag)) {
            Token token = new Token();
            tokenizer.readToken(token);
            // attributes are not replayed, so only a start tag without them is kept
            if (token.attEnd == 0) {
                cache.put(envelopeId, fromTokenizer(tokenizer, tag));
            }
        }
    }

    private static EnvelopeInCache fromTokenizer(ReaderTokenizer tokenizer, byte[] tag) throws TokenizerException {
        EnvelopeInCache e = new EnvelopeInCache();
        e.startTag = tag;
        e.uri = tokenizer.getNamespace();
        e.prefix = tokenizer.getPrefix();
        e.localName = tokenizer.getLocalName();
        e.qName = tokenizer.getQName();
        e.defaultNamespace = tokenizer.getNamespaceForPrefix(null);
        e.prefixesEnd = tokenizer.getPrefixesEnd();
        e.prefixes = new String[e.prefixesEnd];
        e.prefixValues = new String[e.prefixesEnd];
        if (e.prefixesEnd > 0) {
            System.arraycopy(tokenizer.getPrefixes(), 0, e.prefixes, 0, e.prefixesEnd);
            System.arraycopy(tokenizer.getPrefixValues(), 0, e.prefixValues, 0, e.prefixesEnd);
        }
        return e;
    }

    /* a tag is kept only when it is a whole, non-empty start tag at the very start of the input */
    private static boolean isCacheable(byte[] tag) {
        int n = tag.length;
        if (n < 3 || tag[0] != '<' || tag[n - 1] != '>' || tag[n - 2] == '/') {
            return false;
        }
        byte c = tag[1];
        return c != '?' && c != '!' && c != '/';
    }

    /*
     * Reads bytes up to and including the first '>' outside quotes. Reading stops early at the end
     * of input, at the length limit or when the input does not start with '<'.
     */
    private static byte[] readStartTag(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        int quote = 0;
        int c = in.read();
        if (c < 0) {
            return new byte[0];
        }
        out.write(c);
        if (c != '<') {
            return out.toByteArray();
        }
        while (out.size() < MAX_TAG_LENGTH && (c = in.read()) >= 0) {
            out.write(c);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                break;
            }
        }
        return out.toByteArray();
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] buf = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(buf, off, length - off);
            if (n < 0) {
                byte[] shorter = new byte[off];
                System.arraycopy(buf, 0, shorter, 0, off);
                return shorter;
            }
            off += n;
        }
        return buf;
    }
}
