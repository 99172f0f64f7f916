package com.garnetor.xml;

import java.io.IOException;
import java.io.Reader;

/**
 * The low level lexer under ReaderTokenizer. Each next() call returns one raw token code: a start
 * tag name (120), an attribute name (122) and value (127), the empty element marker (111), the end
 * of a start tag (112), an end tag name (110), content (10) or the end of the document (2).
 * Names are left in buf between posStart and posEnd; content and attribute values, with entity
 * and character references resolved, in pc between pcStart and pcEnd. Comments, processing
 * instructions, the XML declaration and the document type declaration are skipped; CDATA sections
 * are merged into the surrounding content.
 */
public class XmlTokenizer {

	private static final byte END_DOCUMENT = 2;
	private static final byte CONTENT = 10;
	private static final byte ETAG_NAME = 110;
	private static final byte EMPTY_ELEMENT = 111;
	private static final byte STAG_END = 112;
	private static final byte STAG_NAME = 120;
	private static final byte ATTR_NAME = 122;
	private static final byte ATTR_CONTENT = 127;

	/* lexer states between calls */
	private static final int OUTSIDE_TAG = 0;
	private static final int IN_START_TAG = 1;
	private static final int BEFORE_ATTR_VALUE = 2;
	private static final int AFTER_EMPTY_MARK = 3;

	private static final int NONE = -2;

	/** Holds the last name read (element or attribute). */
	char[] buf = new char[64];

	int posStart;

	int posEnd;

	/** Offset in buf of the first colon of the last name, or -1. */
	int posNsColon = -1;

	/** Number of colons in the last name. */
	int nsColonCount;

	/** Tells that the last content or attribute value is in pc rather than in buf. */
	boolean parsedContent;

	/** Holds the last content or attribute value. */
	char[] pc = new char[256];

	int pcStart;

	int pcEnd;

	/** Tells that the last content had a character other than whitespace. */
	boolean seenContent;

	private Reader reader;

	private final char[] in = new char[8192];

	private int inPos;

	private int inEnd;

	private boolean eof;

	private int peeked = NONE;

	private int line = 1;

	private int column;

	private int state = OUTSIDE_TAG;

	/** Set when content reading stopped on a '<' that starts a tag and has been consumed. */
	private boolean ltConsumed;

	/** Set with ltConsumed when the '!' after the '<' has been consumed too. */
	private boolean bangConsumed;

	private boolean mixedContent = true;

	/** Set until the first character of the input has been looked at. */
	private boolean atStart = true;

	/**
	 * Clears all parsing state; the input must be set again.
	 */
	public void reset() {
		posStart = 0;
		posEnd = 0;
		posNsColon = -1;
		nsColonCount = 0;
		parsedContent = false;
		pcStart = 0;
		pcEnd = 0;
		seenContent = false;
		inPos = 0;
		inEnd = 0;
		eof = false;
		peeked = NONE;
		line = 1;
		column = 0;
		state = OUTSIDE_TAG;
		ltConsumed = false;
		bangConsumed = false;
	}

	/**
	 * Sets the reader the characters come from.
	 */
	public void setInput(Reader reader) {
		this.reader = reader;
		inPos = 0;
		inEnd = 0;
		eof = false;
		peeked = NONE;
		atStart = true;
	}

	/**
	 * Returns the reader set by setInput, or null.
	 */
	public Reader getReader() {
		return reader;
	}

	/**
	 * With mixed content on, whitespace-only content is reported as well; off, it is skipped.
	 */
	public void setMixedContent(boolean mixedContent) {
		this.mixedContent = mixedContent;
	}

	/**
	 * Describes the current input position for error messages.
	 */
	public String getPosDesc() {
		return " (line " + line + ", column " + column + ")";
	}

	/**
	 * Reads the next raw token and returns its code.
	 */
	public byte next() throws XmlTokenizerException, IOException {
		switch (state) {
		case AFTER_EMPTY_MARK:
			state = OUTSIDE_TAG;
			return STAG_END;
		case IN_START_TAG:
			return inStartTag();
		case BEFORE_ATTR_VALUE:
			readAttributeValue();
			state = IN_START_TAG;
			return ATTR_CONTENT;
		default:
			break;
		}
		if (atStart) {
			// a byte order mark decoded as U+FEFF is not content
			atStart = false;
			if (peek() == 0xFEFF) {
				read();
			}
		}
		for (;;) {
			if (!ltConsumed) {
				int c = peek();
				if (c == -1) {
					return END_DOCUMENT;
				}
				if (c != '<') {
					pcEnd = pcStart = 0;
					seenContent = false;
					readContent();
					if (mixedContent || seenContent) {
						return CONTENT;
					}
					continue;
				}
				read();
			}
			ltConsumed = false;
			int c = bangConsumed ? '!' : read();
			bangConsumed = false;
			if (c == '/') {
				readName();
				skipWhitespace();
				expect('>');
				return ETAG_NAME;
			} else if (c == '?') {
				skipProcessingInstruction();
			} else if (c == '!') {
				c = read();
				if (c == '-') {
					expect('-');
					skipComment();
				} else if (c == '[') {
					expectString("CDATA[");
					pcEnd = pcStart = 0;
					seenContent = false;
					readCData();
					readContent();
					if (mixedContent || seenContent) {
						return CONTENT;
					}
				} else if (c == 'D') {
					expectString("OCTYPE");
					skipDoctype();
				} else {
					throw error("unexpected markup after '<!'");
				}
			} else if (c != -1 && isNameStart((char) c)) {
				unread(c);
				readName();
				state = IN_START_TAG;
				return STAG_NAME;
			} else {
				throw error("unexpected character after '<'");
			}
		}
	}

	private byte inStartTag() throws XmlTokenizerException, IOException {
		boolean ws = skipWhitespace();
		int c = read();
		if (c == '/') {
			expect('>');
			state = AFTER_EMPTY_MARK;
			return EMPTY_ELEMENT;
		}
		if (c == '>') {
			state = OUTSIDE_TAG;
			return STAG_END;
		}
		if (c == -1) {
			throw error("unexpected end of input in start tag");
		}
		if (!ws || !isNameStart((char) c)) {
			throw error("unexpected character '" + (char) c + "' in start tag");
		}
		unread(c);
		readName();
		state = BEFORE_ATTR_VALUE;
		return ATTR_NAME;
	}

	private void readAttributeValue() throws XmlTokenizerException, IOException {
		skipWhitespace();
		expect('=');
		skipWhitespace();
		int quote = read();
		if (quote != '"' && quote != '\'') {
			throw error("attribute value must be quoted");
		}
		parsedContent = true;
		pcStart = pcEnd = 0;
		for (;;) {
			int c = read();
			if (c == quote) {
				return;
			}
			switch (c) {
			case -1:
				throw error("unexpected end of input in attribute value");
			case '<':
				throw error("'<' not allowed in attribute value");
			case '&':
				readReference();
				break;
			case '\t':
			case '\n':
				append(' ');
				break;
			default:
				append((char) c);
			}
		}
	}

	/* reads character data up to a tag, merging CDATA sections and skipping comments and PIs */
	private void readContent() throws XmlTokenizerException, IOException {
		parsedContent = true;
		for (;;) {
			int c = read();
			if (c == -1) {
				return;
			}
			if (c == '&') {
				readReference();
				seenContent = true;
			} else if (c == '<') {
				int n = peek();
				if (n == '!') {
					read();
					n = peek();
					if (n == '-') {
						read();
						expect('-');
						skipComment();
					} else if (n == '[') {
						read();
						expectString("CDATA[");
						readCData();
					} else {
						// a declaration such as DOCTYPE ends the content; next() goes on after "<!"
						ltConsumed = true;
						bangConsumed = true;
						return;
					}
				} else if (n == '?') {
					read();
					skipProcessingInstruction();
				} else {
					ltConsumed = true;
					return;
				}
			} else {
				if (!isWhitespace((char) c)) {
					seenContent = true;
				}
				append((char) c);
			}
		}
	}

	private void readCData() throws XmlTokenizerException, IOException {
		for (;;) {
			int c = read();
			if (c == -1) {
				throw error("unexpected end of input in CDATA section");
			}
			if (c == ']' && peek() == ']') {
				read();
				int n;
				while ((n = peek()) == ']') {
					read();
					append(']');
				}
				if (n == '>') {
					read();
					return;
				}
				append(']');
				append(']');
				continue;
			}
			if (!isWhitespace((char) c)) {
				seenContent = true;
			}
			append((char) c);
		}
	}

	private void readReference() throws XmlTokenizerException, IOException {
		StringBuffer sb = new StringBuffer(8);
		for (;;) {
			int c = read();
			if (c == ';') {
				break;
			}
			if (c == -1 || sb.length() > 12) {
				throw error("unterminated entity reference");
			}
			sb.append((char) c);
		}
		String name = sb.toString();
		if ("lt".equals(name)) {
			append('<');
		} else if ("gt".equals(name)) {
			append('>');
		} else if ("amp".equals(name)) {
			append('&');
		} else if ("quot".equals(name)) {
			append('"');
		} else if ("apos".equals(name)) {
			append('\'');
		} else if (name.length() > 1 && name.charAt(0) == '#') {
			int code;
			try {
				if (name.charAt(1) == 'x') {
					code = Integer.parseInt(name.substring(2), 16);
				} else {
					code = Integer.parseInt(name.substring(1));
				}
			} catch (NumberFormatException e) {
				throw error("invalid character reference &" + name + ";");
			}
			if (code < 0 || code > 0x10FFFF) {
				throw error("invalid character reference &" + name + ";");
			}
			if (code >= 0x10000) {
				code -= 0x10000;
				append((char) (0xD800 + (code >> 10)));
				append((char) (0xDC00 + (code & 0x3FF)));
			} else {
				append((char) code);
			}
		} else {
			throw error("undeclared entity &" + name + ";");
		}
	}

	private void readName() throws XmlTokenizerException, IOException {
		posStart = 0;
		posEnd = 0;
		posNsColon = -1;
		nsColonCount = 0;
		int c = read();
		if (c == -1 || !isNameStart((char) c)) {
			throw error("name expected");
		}
		for (;;) {
			if (posEnd == buf.length) {
				char[] n = new char[buf.length * 2];
				System.arraycopy(buf, 0, n, 0, posEnd);
				buf = n;
			}
			if (c == ':') {
				if (posNsColon < 0) {
					posNsColon = posEnd;
				}
				nsColonCount++;
			}
			buf[posEnd++] = (char) c;
			c = peek();
			if (c == -1 || !isNameChar((char) c)) {
				return;
			}
			read();
		}
	}

	private void skipComment() throws XmlTokenizerException, IOException {
		int dashes = 0;
		for (;;) {
			int c = read();
			if (c == -1) {
				throw error("unexpected end of input in comment");
			}
			if (c == '>' && dashes >= 2) {
				return;
			}
			dashes = (c == '-') ? dashes + 1 : 0;
		}
	}

	private void skipProcessingInstruction() throws XmlTokenizerException, IOException {
		boolean question = false;
		for (;;) {
			int c = read();
			if (c == -1) {
				throw error("unexpected end of input in processing instruction");
			}
			if (c == '>' && question) {
				return;
			}
			question = (c == '?');
		}
	}

	private void skipDoctype() throws XmlTokenizerException, IOException {
		int depth = 0;
		int quote = 0;
		for (;;) {
			int c = read();
			if (c == -1) {
				throw error("unexpected end of input in document type declaration");
			}
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '>' && depth <= 0) {
				return;
			}
		}
	}

	private boolean skipWhitespace() throws IOException {
		boolean skipped = false;
		int c;
		while ((c = peek()) != -1 && isWhitespace((char) c)) {
			read();
			skipped = true;
		}
		return skipped;
	}

	private void expect(char ch) throws XmlTokenizerException, IOException {
		int c = read();
		if (c != ch) {
			throw error("expected '" + ch + "'" + (c == -1 ? " not end of input" : " not '" + (char) c + "'"));
		}
	}

	private void expectString(String s) throws XmlTokenizerException, IOException {
		for (int i = 0; i < s.length(); i++) {
			expect(s.charAt(i));
		}
	}

	private void append(char c) {
		if (pcEnd == pc.length) {
			char[] n = new char[pc.length * 2];
			System.arraycopy(pc, 0, n, 0, pcEnd);
			pc = n;
		}
		pc[pcEnd++] = c;
	}

	private XmlTokenizerException error(String message) {
		return new XmlTokenizerException(message + getPosDesc());
	}

	/* character input with end-of-line normalization and one character of lookahead */

	private int read() throws IOException {
		int c;
		if (peeked != NONE) {
			c = peeked;
			peeked = NONE;
		} else {
			c = rawRead();
		}
		if (c == '\n') {
			line++;
			column = 0;
		} else if (c != -1) {
			column++;
		}
		return c;
	}

	private int peek() throws IOException {
		if (peeked == NONE) {
			peeked = rawRead();
		}
		return peeked;
	}

	private void unread(int c) {
		peeked = c;
		if (c != -1) {
			column--;
		}
	}

	private int rawRead() throws IOException {
		int c = rawGet();
		if (c == '\r') {
			if (rawPeek() == '\n') {
				inPos++;
			}
			c = '\n';
		}
		return c;
	}

	private int rawGet() throws IOException {
		if (inPos >= inEnd && !fill()) {
			return -1;
		}
		return in[inPos++];
	}

	private int rawPeek() throws IOException {
		if (inPos >= inEnd && !fill()) {
			return -1;
		}
		return in[inPos];
	}

	private boolean fill() throws IOException {
		if (eof || reader == null) {
			return false;
		}
		int n;
		do {
			n = reader.read(in, 0, in.length);
		} while (n == 0);
		if (n < 0) {
			eof = true;
			return false;
		}
		inPos = 0;
		inEnd = n;
		return true;
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\n' || c == '\t' || c == '\r';
	}

	private static boolean isNameStart(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == ':' || c >= 0x80;
	}

	private static boolean isNameChar(char c) {
		return isNameStart(c) || (c >= '0' && c <= '9') || c == '-' || c == '.';
	}
}
