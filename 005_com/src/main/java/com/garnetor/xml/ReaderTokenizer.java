/*
 * Turns the numbered raw tokens of a low-level XML tokenizer into START_TOKEN, END_TOKEN, CONTENT
 * and END_DOCUMENT events, and resolves namespace prefixes as it goes. next() loops over raw
 * tokens. For each start tag it fills a reused ElementContent slot on the element stack and a set
 * of Attribute slots, and it returns when a start tag closes, an end tag matches, non-empty
 * content appears or the input ends. prefix2Ns holds the prefix bindings in scope, and each
 * element records the bindings it shadowed so that the call after its END_TOKEN can undo them. The
 * accessors read the top element at elStackDepth-1 after START_TOKEN and at elStackDepth after
 * END_TOKEN, because next() lowers the depth before reporting an end. setInput must run before
 * next(), and element and attribute names are cached through getString.
 */
package com.garnetor.xml;

import com.garnetor.util.StreamReaderWriterPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class ReaderTokenizer implements Tokenizer {

	/**
	 * Event codes returned by next() and currentState(); setInput stores -1 until the first event
	 * is read.
	 */
	public static final byte UNKNOWN = 0;
	public static final byte END_DOCUMENT = 1;
	public static final byte START_TOKEN = 2;
	public static final byte END_TOKEN = 3;
	public static final byte CONTENT = 4;

	/**
	 * Enables the duplicate checks on xmlns declarations and attributes in next() and stagEnd().
	 */
	private static final boolean CHECK_ATTRIB_UNIQ = true;

	/**
	 * Set by the empty-element marker; the next call to next() reports the matching END_TOKEN
	 * without reading any input.
	 */
	private boolean emptyElement;

	/**
	 * Set once the depth returns to zero; any later start or end tag then raises a
	 * TokenizerException.
	 */
	private boolean seenRootElement;

	/* low level tokenizer producing the raw tokens */
	private XmlTokenizer tokenizer = new XmlTokenizer();

	/* keep previous next() state */
	private byte eventType;

	/**
	 * Last raw token code; the loop in next() runs until it is 112 (end of start tag) unless a
	 * case returns earlier.
	 */
	private byte token;

	/**
	 * When false, names are not split at the colon, xmlns attributes are kept as ordinary
	 * attributes, and duplicates are judged by qName.
	 */
	private boolean supportNs = true;

	/**
	 * Maps prefixes to namespace values.
	 */
	private HashMap prefix2Ns = new HashMap(29, 0.75f);

	/**
	 * Set when the end of document is reached right after an empty root
	 * element; the document end is then reported on a later call.
	 */
	private boolean onEnd = false;

	/**
	 * parsed atributes/namespaces of current start tag
	 */
	private int attrPosEnd;

	/**
	 * Capacity of attrPos; attrPosEnd counts only the attributes of the current start tag that
	 * were kept, which excludes xmlns declarations when namespaces are on.
	 */
	private int attrPosSize;

	/**
	 * Reused slots that are overwritten on every start tag, so readToken copies their fields out
	 * rather than handing the objects over.
	 */
	private Attribute[] attrPos;

	/**
	 * One reused record per stack depth. prefixes, prefixValues and prefixPrevNs are parallel
	 * arrays: for each xmlns:p on the tag they hold the prefix, its new value and the binding it
	 * shadowed (null if there was none), with the first prefixesEnd entries valid.
	 */
	private class ElementContent {
		String qName;

		String uri;

		String localName;

		String prefix;

		/**
		 * After stagEnd this holds either the tag's own xmlns value or the parent's default
		 * namespace.
		 */
		String defaultNs;

		int prefixesEnd;

		int prefixesSize;

		String[] prefixes;

		String[] prefixValues;

		String[] prefixPrevNs;

		/**
		 * Grows all three arrays together so they stay parallel, to twice the requested size (25
		 * when asked for 0), and only if the current capacity is smaller; for example prefixesEnd
		 * 25 at capacity 25 grows to 50 and copies the first 25 entries of each array.
		 */
		private void ensureCapacity(int size) {
			int newSize = 2 * size;
			if (newSize == 0) { newSize = 25; }
			if (prefixesSize < newSize) {
				final String[] newPrefixes = new String[newSize];
				final String[] newPrefixValues = new String[newSize];
				final String[] newPrefixPrevNs = new String[newSize];
				if (prefixes != null) {
					System.arraycopy(prefixes, 0, newPrefixes, 0, prefixesEnd);
					System.arraycopy(prefixValues, 0, newPrefixValues, 0, prefixesEnd);
					System.arraycopy(prefixPrevNs, 0, newPrefixPrevNs, 0, prefixesEnd);
				}
				prefixes = newPrefixes;
				prefixValues = newPrefixValues;
				prefixPrevNs = newPrefixPrevNs;
				prefixesSize = newSize;
			}
		}
	}

	/**
	 * Acts as a stack, last parsed start tag is at end of stack.
	 */
	int elStackDepth;

	/**
	 * Number of allocated slots; every index below it holds a preallocated ElementContent, so
	 * next() can reuse slots without allocating.
	 */
	private int elStackSize;

	private ElementContent[] elStack;

	/**
	 * Set whenever an END_TOKEN is returned and cleared by the next call to next(), which then
	 * removes the ended element's bindings; until then getNamespaceForPrefix still sees them.
	 */
	private boolean restoreDeclaredNamespaces;

	/**
	 * Has no input yet; setInput must be called before next().
	 */
	public ReaderTokenizer() {
		super();
	}

	public ReaderTokenizer(Reader reader) {
		super();
		this.setInput(reader);
	}

	/**
	 * May throw IOException while the byte order mark is read.
	 */
	public ReaderTokenizer(InputStream is) throws IOException {
		super();
		this.setInput(is);
	}

	/**
	 * Pushes an already resolved start tag onto the element stack and
	 * reports it as START_TOKEN.
	 */
	public final void insertFakeTag(String uri, String prefix, String localName,
		String qName, String defaultNamespace, String[] prefixes,
		String[] prefixValues, int prefixesEnd) {

		// Makes sure the slot at the current depth exists; at depth 0 this allocates 25 slots.
		this.ensureCapacity(this.elStackDepth);
		// The inserted tag carries no attributes, so readToken and getDOMRepresentation report
		// none for it.
		this.attrPosEnd = 0;
		final ElementContent elementContent = this.elStack[this.elStackDepth++];
		elementContent.ensureCapacity(prefixesEnd);
		elementContent.defaultNs = defaultNamespace;
		elementContent.localName = localName;
		elementContent.prefix = prefix;
		elementContent.qName = qName;
		elementContent.uri = uri;
		elementContent.prefixesEnd = prefixesEnd;
		System.arraycopy(prefixes, 0, elementContent.prefixes, 0, prefixesEnd);
		System.arraycopy(prefixValues, 0, elementContent.prefixValues, 0, prefixesEnd);
		// With no shadowed values recorded, the restore step in next() removes these prefixes from
		// prefix2Ns instead of putting older bindings back.
		Arrays.fill(elementContent.prefixPrevNs, 0, prefixesEnd, null);

		//have not yet restored these values
		this.restoreDeclaredNamespaces = false;

		// Binds the prefixes at once so lookups during this START_TOKEN resolve against them.
		for (int i = 0; i < prefixesEnd; i++) {
			this.prefix2Ns.put(prefixes[i], prefixValues[i]);
		}
		// The depth was already raised, so the new element sits at elStackDepth-1, as every
		// accessor expects for START_TOKEN.
		this.eventType = START_TOKEN;
	}

	/*
	 * information related to current element and start tag
	 */
	@Override
	public final String getLocalName() throws TokenizerException {
		// For END_TOKEN the offset is 0 because next() has already lowered the depth, and the
		// closed element's slot keeps its data until it is reused; for example, after the end of b
		// in <a><b/> the depth is 1 and elStack[1] is b.
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.localName;
	}

	/**
	 * Uses the same offset rule as getLocalName.
	 */
	public final String getQName() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.qName;
	}

	/**
	 * Returns the current element's record by the same offset rule, so callers can read every
	 * field at once.
	 */
	private final ElementContent getElementContent() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		return this.elStack[this.elStackDepth - offset];
	}

	/**
	 * Returns the ancestor backtrack levels above the current element, or null past the root; for
	 * example at START_TOKEN with depth 1 and backtrack 1, 1+1 > 1 gives null.
	 */
	private final ElementContent getElementContent(int backtrack) throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		if (offset + backtrack > this.elStackDepth) {
			return null;
		}
		return this.elStack[this.elStackDepth - offset - backtrack];
	}

	@Override
	public final String getNamespace() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.uri;
	}

	public final String getPrefix() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.prefix;
	}

	public final int getPrefixesEnd() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.prefixesEnd;
	}

	/**
	 * Returns the slot's own array, which can be longer than getPrefixesEnd(); only that many
	 * leading entries belong to the element, and the array is overwritten when the slot is reused.
	 */
	public final String[] getPrefixes() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.prefixes;
	}

	public final String[] getPrefixValues() throws TokenizerException {
		final int offset;
		if (this.eventType == START_TOKEN) {
			offset = 1;
		} else if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			throw new TokenizerException("Not available - not in token");
		}
		final ElementContent el = this.elStack[this.elStackDepth - offset];
		return el.prefixValues;
	}

	/**
	 * Resolves a prefix in the current context; a null prefix gives the
	 * default namespace of the current element.
	 */
	@Override
	public final String getNamespaceForPrefix(String prefix) {
		// Every state except END_TOKEN, CONTENT included, reads the element at elStackDepth-1.
		final int offset;
		if (this.eventType == END_TOKEN) {
			offset = 0;
		} else {
			offset = 1;
		}
		if (prefix == null) {
			return this.elStack[this.elStackDepth - offset].defaultNs;
		}
		// prefix2Ns holds every binding in scope, including ones inherited from ancestors, and the
		// xml prefix falls back to its fixed namespace when it is not bound.
		final String ret = (String) this.prefix2Ns.get(prefix);
		if (ret == null && "xml".equals(prefix)) {
			//predeclared
			return "http://www.w3.org/XML/1998/namespace";
		}
		return ret;
	}

	/**
	 * Parses a qualified name given either as {uri}localName or as
	 * prefix:localName resolved in the current context.
	 */
	@Override
	public final QName parseQName(String qName) {
		// The {uri}localName form is handed to QName.valueOf without any prefix lookup.
		if (qName.charAt(0) == '{') {
			return QName.valueOf(qName);
		}

		// With no colon p is -1, so substring(0) keeps the whole name and the prefix stays null,
		// which selects the default namespace; "p:item" gives p 1, prefix "p" and local name
		// "item".
		final int p = qName.indexOf(':');
		String prefix = null;
		final String localName = qName.substring(p + 1);
		if (p > 0) {
			prefix = qName.substring(0, p);
		}
		return new QName(getNamespaceForPrefix(prefix), localName);
	}

	@Override
	public final Map getCurrentPrefixMap() {
		// Copies the bindings so changes by the caller do not touch tokenizer state, and adds the
		// default namespace under the empty-string key.
		final Map ret = (Map) this.prefix2Ns.clone();
		final int offset = this.eventType == END_TOKEN ? 0 : 1;
		if (this.elStack[this.elStackDepth - offset].defaultNs != null) {
			ret.put("", this.elStack[this.elStackDepth - offset].defaultNs);
		}
		return ret;
	}

	/**
	 * Advances to the next event and returns its type.
	 */
	@Override
	public final byte next() throws TokenizerException, IOException {
		// el and ap carry the start-tag slot and the attribute slot across iterations, so a tag's
		// name, attributes and end-of-start-tag token are all handled within one call.
		ElementContent el = null;
		Attribute ap = null;

		// Undoes the bindings of the element ended by the previous call; its slot is
		// elStack[elStackDepth] because the depth was already lowered.
		if (this.restoreDeclaredNamespaces) {
			this.restoreDeclaredNamespaces = false;
			el = this.elStack[this.elStackDepth];
			if (this.supportNs) {
				if (el.prefixes != null) {
					for (int i = el.prefixesEnd - 1; i >= 0; i--) {
						if (el.prefixPrevNs[i] != null) {
							this.prefix2Ns.put(el.prefixes[i], el.prefixPrevNs[i]);
						} else {
							this.prefix2Ns.remove(el.prefixes[i]);
						}
					}
					// Clearing the count stops the same declarations from being undone twice and
					// hides them once the slot is reused.
					el.prefixesEnd = 0;
				}
			}
		}
		// The START_TOKEN of <x/> was already returned, so this call makes up its END_TOKEN,
		// lowering the depth and arranging the restore just as a real end tag does.
		if (this.emptyElement) {
			this.elStackDepth--;
			if (this.elStackDepth == 0) {
				this.seenRootElement = true;
			}
			this.emptyElement = false;
			this.restoreDeclaredNamespaces = true;
			this.eventType = END_TOKEN;
			return END_TOKEN;
		}

		try {
			do {

				// Replays the end of document held back by the empty-root case below.
				if (this.onEnd) {
					this.token = 2;
					this.onEnd = false;
				} else {
					this.token = this.tokenizer.next();
				}

				switch (this.token) {
				case 2: // end of document
					// The input ended after the empty-element marker of the root but before the
					// end of its start tag. The tag is finished here and END_DOCUMENT is held
					// back, so the next call returns END_TOKEN through the emptyElement branch and
					// the call after that returns END_DOCUMENT.
					if (this.emptyElement && this.elStackDepth == 1) {
						this.stagEnd(el);
						this.onEnd = true;
						this.eventType = START_TOKEN;
						return START_TOKEN;
					}
					// Reaching the end with open elements is an error that names the innermost
					// unclosed tag.
					if (this.elStackDepth > 0) {
						throw new TokenizerException(
							"expected element end tag '" + this.elStack[this.elStackDepth - 1].qName +
								"' not end of document" + this.tokenizer.getPosDesc());
					}
					this.eventType = END_DOCUMENT;
					return END_DOCUMENT;
				case 10: // content
					// Zero-length content inside an element is skipped and the loop reads on; the
					// length is taken from the pc range when parsedContent is set and from the buf
					// range otherwise.
					if (this.elStackDepth > 0) {
						boolean empty = false;

						if (this.tokenizer.parsedContent) {
							if (this.tokenizer.pcEnd - this.tokenizer.pcStart == 0) {
								empty = true;
							}
						} else {
							if (this.tokenizer.posEnd - this.tokenizer.posStart == 0) {
								empty = true;
							}
						}
						if (!empty) {
							//content is copied lazily in readContent()
							this.elContent = null;
							this.eventType = CONTENT;
							return CONTENT;
						}
					} else if (this.tokenizer.seenContent) {
						// The state is set to CONTENT first so that readContent can build the
						// error text instead of throwing its own exception.
						this.elContent = null;
						this.eventType = CONTENT;
						throw new TokenizerException(
							"only whitespace content allowed outside root element, found >>" +
								this.readContent() + "<< on pos " + this.tokenizer.getPosDesc());
					}
					break;
				case 110: // end tag
					if (this.seenRootElement) {
						throw new TokenizerException(
							"no markup allowed outside root element" +
								this.tokenizer.getPosDesc());
					}
					final String s = this.getString(
						this.tokenizer.buf,
						this.tokenizer.posStart, this.tokenizer.posEnd
							- this.tokenizer.posStart);

					// The depth is lowered before the checks, so elStack[elStackDepth] is the
					// element being closed; an end tag with nothing open brings the depth to -1
					// and fails.
					this.elStackDepth--;
					if (this.elStackDepth == 0) {
						this.seenRootElement = true;
					}
					if (this.elStackDepth < 0) {
						throw new TokenizerException(
							"end tag without start stag" +
								this.tokenizer.getPosDesc());
					}
					// Compares the raw qNames, so <p:a> must be closed by </p:a> even if another
					// prefix is bound to the same URI.
					if (!s.equals(this.elStack[this.elStackDepth].qName)) {
						throw new TokenizerException(
							"end tag name should be "
								+ this.elStack[this.elStackDepth].qName
								+ " not " + s + this.tokenizer.getPosDesc());
					}
					// Bindings stay in force until the next call so that lookups during this
					// END_TOKEN still resolve.
					this.restoreDeclaredNamespaces = true;
					this.eventType = END_TOKEN;
					return END_TOKEN;
				// Only records the marker; the start tag is still completed when token 112
				// arrives.
				case 111: // empty element marker
					this.emptyElement = true;
					break;
				case 112: // end of start tag
					this.stagEnd(el);
					this.eventType = START_TOKEN;
					return START_TOKEN;
				case 120: // start tag name
					if (this.seenRootElement) {
						throw new TokenizerException(
							"no markup allowed outside root element" +
								this.tokenizer.getPosDesc());
					}
					this.emptyElement = false;

					// Grows the stack before the slot at the current depth is used.
					if (this.elStackDepth >= this.elStackSize) {
						this.ensureCapacity(this.elStackDepth);
					}
					// Reuses the slot, clearing the values left by the earlier element at this
					// depth.
					el = this.elStack[this.elStackDepth];
					el.prefixesEnd = 0;
					this.attrPosEnd = 0;
					el.defaultNs = null;
					el.qName = this.getString(
						this.tokenizer.buf, this.tokenizer.posStart,
						this.tokenizer.posEnd
							- this.tokenizer.posStart);
					// posNsColon is a position in buf, so subtracting posStart gives the colon's
					// offset inside qName; for "p:item" at posStart 40 with the colon at 41, the
					// prefix is substring(0,1) and the local name is substring(2).
					if (this.supportNs && this.tokenizer.posNsColon >= 0) {
						if (this.tokenizer.nsColonCount > 1) {
							throw new TokenizerException(
								"only one colon allowed in prefixed element name" +
									this.tokenizer.getPosDesc());
						}
						el.prefix = el.qName.substring(0,
							this.tokenizer.posNsColon -
								this.tokenizer.posStart);
						el.localName = el.qName.substring(this.tokenizer.posNsColon -
							this.tokenizer.posStart + 1);
					} else {
						el.prefix = null;
						el.localName = el.qName;
					}
					// The URI is resolved in stagEnd, once every xmlns attribute on the tag has
					// been seen.
					el.uri = null;
					// Raised now, so during stagEnd the current element is at depth-1 and its
					// parent at depth-2.
					this.elStackDepth++;
					break;
				case 122: // attribute name
					// The slot at attrPosEnd is filled here, but it is only kept when its value
					// arrives as an ordinary attribute; otherwise the next attribute overwrites
					// it.
					if (this.attrPosEnd >= this.attrPosSize) {
						this.ensureAttribs(this.attrPosEnd + 1);
					}
					ap = this.attrPos[this.attrPosEnd];
					ap.qName = this.getString(
						this.tokenizer.buf, this.tokenizer.posStart,
						this.tokenizer.posEnd
							- this.tokenizer.posStart);
					ap.uri = null;
					if (this.supportNs) {
						if (this.tokenizer.posNsColon >= 0) {
							if (this.tokenizer.nsColonCount > 1) {
								throw new TokenizerException(
									"only one colon allowed in prefixed attribute name" +
										this.tokenizer.getPosDesc());
							}
							ap.prefix = ap.qName.substring(0,
								this.tokenizer.posNsColon
									- this.tokenizer.posStart);
							ap.localName = ap.qName.substring(this.tokenizer.posNsColon -
								this.tokenizer.posStart + 1);
						} else {
							ap.prefix = null;
							ap.localName = ap.qName;
						}
					}
					break;
				case 127: // attribute value
					// Values are built as new Strings rather than through the name cache used for
					// tag and attribute names.
					if (this.tokenizer.parsedContent) {
						ap.value = new String(this.tokenizer.pc,
							this.tokenizer.pcStart,
							this.tokenizer.pcEnd - this.tokenizer.pcStart);
					} else {
						ap.value = this.getString(
							this.tokenizer.buf, this.tokenizer.posStart,
							this.tokenizer.posEnd
								- this.tokenizer.posStart);
					}
					//If namespaces are supported...
					if (this.supportNs) {
						// An xmlns:p declaration records the prefix, its value and the binding it
						// shadows, which the restore step in next() puts back.
						if ("xmlns".equals(ap.prefix)) {
							//named namespace declaration
							if (el.prefixesEnd >= el.prefixesSize) {
								el.ensureCapacity(el.prefixesEnd);
							}
							el.prefixes[el.prefixesEnd] = ap.localName;
							el.prefixValues[el.prefixesEnd] = ap.value;
							// When xml has no explicit binding, the fixed XML namespace is
							// recorded as shadowed, so the restore puts it back instead of
							// removing the prefix.
							el.prefixPrevNs[el.prefixesEnd] = (String) this.prefix2Ns.get(ap.localName);
							if (el.prefixPrevNs[el.prefixesEnd] == null && "xml".equals(ap.localName)) {
								el.prefixPrevNs[el.prefixesEnd] = "http://www.w3.org/XML/1998/namespace";
							}
							if (CHECK_ATTRIB_UNIQ) {
								// Runs before prefixesEnd is raised, so it compares only against
								// earlier declarations on the same tag.
								for (int i = 0; i < el.prefixesEnd; i++) {
									if (ap.localName.equals(el.prefixes[i])) {
										throw new TokenizerException(
											"duplicate xmlns declaration name '" + ap.localName + "'" +
												this.tokenizer.getPosDesc());
									}
								}
							}
							el.prefixesEnd++;
							// The binding takes effect at once, so stagEnd resolves the element
							// and its attributes against declarations on the same tag.
							this.prefix2Ns.put(ap.localName, ap.value);
						} else if ("xmlns".equals(ap.qName)) {
							//default namespace declaration
							if (el.defaultNs != null) {
								throw new TokenizerException(
									"default namespace was alredy declared by xmlns attribute" +
										this.tokenizer.getPosDesc());
							}
							el.defaultNs = ap.value;
						} else {
							//ordinary attribute, uniqueness is checked in stagEnd()
							this.attrPosEnd++;
						}
						//Namespaces are not supported
					} else {
						// Without namespace processing, duplicates are found immediately by
						// comparing qNames.
						if (CHECK_ATTRIB_UNIQ) {
							//Checking if another attribute has encountered with the same qName
							for (int i = 0; i < this.attrPosEnd; i++) {
								if (ap.qName.equals(this.attrPos[i].qName)) {
									throw new TokenizerException(
										"duplicate attribute name '" + ap.qName + "'" +
											this.tokenizer.getPosDesc());
								}
							}
						}
						this.attrPosEnd++;
					}
					break;
				default:
					throw new TokenizerException("unknown token " + this.token);
				}
			} while (this.token != 112);
		} catch (final XmlTokenizerException ex) {
			throw new TokenizerException("tokenizer exception", ex);
		}
		throw new TokenizerException(
			"invalid state of tokenizer token=" + this.token);
	}

	/**
	 * Runs after all attributes are read and resolves the element and attribute URIs against
	 * prefix2Ns, which already includes this tag's own declarations.
	 */
	private final void stagEnd(ElementContent el) throws TokenizerException {
		if (this.supportNs) {
			// Without its own xmlns, the element inherits the parent's default namespace (parent
			// at depth-2) and the root gets null.
			if (el.defaultNs == null) {
				if (this.elStackDepth > 1) {
					el.defaultNs = this.elStack[this.elStackDepth - 2].defaultNs;
				} else {
					el.defaultNs = null;
				}
			}
			if (el.uri == null) {
				el.uri = el.defaultNs;
			}
			// A prefixed name must be bound, or be xml, or a TokenizerException is thrown; an
			// unprefixed name takes the default namespace.
			if (el.prefix != null) {
				el.uri = (String) this.prefix2Ns.get(el.prefix);
				if (el.uri == null && "xml".equals(el.prefix)) {
					el.uri = "http://www.w3.org/XML/1998/namespace";
				}
				if (el.uri == null) {
					throw new TokenizerException(
						"no namespace for prefix '" + el.prefix + "'" +
							this.tokenizer.getPosDesc());
				}
			} else {
				el.uri = el.defaultNs;
				el.localName = el.qName;
			}
			// Only prefixed attributes get a URI; unprefixed ones keep the null set in next(), so
			// the default namespace never applies to attributes.
			for (int j = 0; j < this.attrPosEnd; j++) {
				final Attribute ap = this.attrPos[j];
				if (ap.uri == null && ap.prefix != null) {
					ap.uri = (String) this.prefix2Ns.get(ap.prefix);
					if (ap.uri == null && "xml".equals(ap.prefix)) {
						ap.uri = "http://www.w3.org/XML/1998/namespace";
					}

					if (ap.uri == null) {
						throw new TokenizerException(
							"no namespace for prefix " +
								ap.prefix +
								this.tokenizer.getPosDesc());
					}
				}
			}
			// Compares each pair by local name and URI, so p:a and q:a fail when p and q are bound
			// to the same URI, while equal local names with different URIs pass.
			if (CHECK_ATTRIB_UNIQ) {
				for (int j = 1; j < this.attrPosEnd; j++) {
					final Attribute ap = this.attrPos[j];
					for (int i = 0; i < j; i++) {
						if (ap.localName.equals(this.attrPos[i].localName) &&
							 ((ap.uri != null &&
								ap.uri.equals(this.attrPos[i].uri)) ||
							 ap.uri == null && this.attrPos[i].uri == null)) {
							throw new TokenizerException(
								"duplicate attribute name '" + ap.qName +
									"'" +
									(ap.uri != null
										? (" (with namespace '" + ap.uri +
											"')")
										: "") +
									" and " + (ap.uri != null
										? (" (with namespace '" + ap.uri +
											"')")
										: "") +
									this.tokenizer.getPosDesc());
						}
					}
				}
			}

		} else {
			// Without namespace processing the whole qName serves as the local name and no URI is
			// set.
			el.prefix = null;
			el.localName = el.qName;
			el.uri = null;
		}
	}

	/**
	 * Reset to null each time next() returns CONTENT and filled lazily by readContent, so repeated
	 * reads give the same String.
	 */
	private String elContent;

	@Override
	public final String readContent() throws TokenizerException {
		// Valid only in the CONTENT state, and the text is taken from the same pc or buf range
		// that next() measured.
		if (this.eventType != CONTENT) {
			throw new TokenizerException("no content available to read");
		}
		if (this.elContent == null) {
			if (this.tokenizer.parsedContent) {
				this.elContent = new String(this.tokenizer.pc,
					this.tokenizer.pcStart,
					this.tokenizer.pcEnd - this.tokenizer.pcStart);
			} else {
				this.elContent = new String(this.tokenizer.buf,
					this.tokenizer.posStart,
					this.tokenizer.posEnd - this.tokenizer.posStart);

			}
		}
		return this.elContent;
	}

	@Override
	public final void readToken(Token token)
		throws TokenizerException, IOException {
		// Resetting the count first means an END_TOKEN leaves no attributes in the token.
		token.attEnd = 0;
		if (this.eventType == START_TOKEN) {
			// Copies the attribute fields into the token's own Attribute objects, because attrPos
			// is overwritten on the next start tag.
			final ElementContent el = this.elStack[this.elStackDepth - 1];

			token.type = START_TOKEN;
			token.uri = el.uri;
			token.localName = el.localName;
			token.prefix = el.prefix;

			token.ensureCapacity(this.attrPosEnd);
			token.attEnd = this.attrPosEnd;
			for (int i = 0; i < this.attrPosEnd; i++) {
				final Attribute ap = this.attrPos[i];
				final Attribute att = token.attArr[i];
				att.prefix = ap.prefix;
				att.qName = ap.qName;
				att.localName = ap.localName;
				att.value = ap.value;
				att.uri = ap.uri;
			}
		} else if (this.eventType == END_TOKEN) {
			// For an end tag only type, uri and localName are set, and the token's prefix keeps
			// whatever value it already held.
			token.uri = this.elStack[this.elStackDepth].uri;
			token.localName = this.elStack[this.elStackDepth].localName;
			token.type = END_TOKEN;
		} else {
			throw new TokenizerException("no token to be read");
		}
	}

	/**
	 * Resets the parsing state and starts reading from the given reader.
	 */
	public void setInput(Reader reader) {
		// Clears the element stack, the bindings and the root and empty-element flags, so one
		// instance can parse several documents in turn.
		this.tokenizer.reset();

		this.eventType = -1;
		this.token = -1;
		this.elStackDepth = 0;
		this.prefix2Ns.clear();
		this.emptyElement = false;
		this.seenRootElement = false;
		this.onEnd = false;

		this.tokenizer.setMixedContent(true);
		this.tokenizer.setInput(reader);
	}

	/**
	 * Detects the encoding from a byte order mark (UTF-8 by default) and
	 * starts reading from the stream.
	 */
	public void setInput(InputStream input)
		throws IOException {
		// Returns the previous reader to the pool before replacing it.
		if (this.tokenizer != null) {
			com.garnetor.util.StreamReaderWriterPool
				.releaseInputStreamUTFReader(this.tokenizer.getReader());
		}

		// Only the bytes of a recognised byte order mark are consumed. FF FE selects UTF-16LE, FE
		// FF selects UTF-16BE and EF BB BF selects UTF-8, and a wrong follow-up byte throws
		// IOException. Any other first byte, including -1 for an empty stream, is handed to the
		// UTF-8 reader so it is not lost.
		final int readByte = input.read();
		switch (readByte) {
		case 0xFF:
			if (input.read() != 0xFE) {
				throw new IOException("Wrong UTF-16 BOM for little endian");
			}
			this.setInput(com.garnetor.util.StreamReaderWriterPool
				.getInputStreamReader(input, "UTF-16LE"));
			break;
		case 0xFE:
			if (input.read() != 0xFF) {
				throw new IOException("Wrong UTF-16 BOM for big endian");
			}
			this.setInput(com.garnetor.util.StreamReaderWriterPool
				.getInputStreamReader(input, "UTF-16BE"));
			break;
		case 0xEF:
			if (input.read() != 0xBB) {
				throw new IOException("Wrong UTF-8 BOM 2nd char");
			}
			if (input.read() != 0xBF) {
				throw new IOException("Wrong UTF-8 BOM 3rd char");
			}
			this.setInput(com.garnetor.util.StreamReaderWriterPool
				.getInputStreamUTF8Reader(input));
			break;
		default:
			this.setInput(com.garnetor.util.StreamReaderWriterPool
				.getInputStreamUTF8Reader(input, readByte));
			break;
		}
	}

	@Override
	public int pushNewlyDeclaredPrefixes(
		DeclaredPrefixesStack prefixes) {
		// Appends the current element's declarations to the given stack, together with the default
		// namespace if it is new here, and returns how many entries were added. A null prefix
		// marks the default namespace, and previousPrefixValues gets the shadowed value.
		if (this.eventType != START_TOKEN) {
			throw new IllegalStateException(
				"Method pushNewlyDeclaredPrefixes can be call only when Tokenizer is in START_TOKEN state.");
		}

		final ElementContent el = this.elStack[this.elStackDepth - 1];

		if (el.prefixes == null || el.prefixesEnd == 0) {
			if (el.defaultNs != null) {
				boolean takeIt = false;
				if (this.elStackDepth > 1) {
					final ElementContent parent = this.elStack[this.elStackDepth -
						2];
					// Compared by reference, so a default copied from the parent in stagEnd is the
					// same object and is skipped, while a default declared again is pushed even
					// when its text is equal.
					if (el.defaultNs != parent.defaultNs) {
						takeIt = true;
					}
				} else {
					takeIt = true;
				}
				if (takeIt) {
					prefixes.enlarge(1);
					prefixes.prefixes[prefixes.used] = null; // null here marks
																					 // DEFAULT namespace
																					 // declaration
					prefixes.prefixValues[prefixes.used] = el.defaultNs;
					if (this.elStackDepth > 1) {
						prefixes.previousPrefixValues[prefixes.used] = this.elStack[this.elStackDepth -
							2].defaultNs;
					} else {
						prefixes.previousPrefixValues[prefixes.used] = null;
					}

					prefixes.used++;
					return 1;
				}
				return 0;
			}
			return 0;
		}
		// off is 1 when an extra default-namespace entry follows the prefixed ones; for example
		// xmlns:a plus a new xmlns gives a return of 2 with entries a then null.
		int off = 0;
		if (el.defaultNs != null) {
			if (this.elStackDepth > 1) {
				final ElementContent parent = this.elStack[this.elStackDepth - 2];
				if (el.defaultNs != parent.defaultNs) {
					off = 1;
				}
			} else {
				off = 1;
			}
		}
		prefixes.enlarge(el.prefixesEnd + off);
		System.arraycopy(el.prefixes, 0, prefixes.prefixes,
			prefixes.used, el.prefixesEnd);
		System.arraycopy(el.prefixValues, 0, prefixes.prefixValues,
			prefixes.used, el.prefixesEnd);
		System.arraycopy(el.prefixPrevNs, 0,
			prefixes.previousPrefixValues,
			prefixes.used, el.prefixesEnd);
		prefixes.used += el.prefixesEnd;
		if (off > 0) {
			prefixes.prefixes[prefixes.used] = null; // null here marks DEFAULT
																							 // namespace
																							 // declaration
			prefixes.prefixValues[prefixes.used] = el.defaultNs;
			if (this.elStackDepth > 1) {
				prefixes.previousPrefixValues[prefixes.used] = this.elStack[this.elStackDepth -
					2].defaultNs;
			} else {
				prefixes.previousPrefixValues[prefixes.used] = null;
			}

			prefixes.used++;
		}
		return el.prefixesEnd + off;

	}

	@Override
	public boolean whitespaceContent() throws TokenizerException {
		if (this.eventType != CONTENT) {
			throw new TokenizerException("no content available to read");
		}
		return !this.tokenizer.seenContent;
	}

	@Override
	public byte currentState() {
		return this.eventType;
	}

	/**
	 * Builds a DOM element from the current start tag up to its matching
	 * end tag, consuming the events in between.
	 */
	@Override
	public Element getDOMRepresentation(Document doc)
		throws TokenizerException {
		// Starts from the current event, calls next() after each one, and returns when the depth
		// falls back to zero, so the tokenizer is left at the END_TOKEN of the starting element.
		try {
			Element ret = null;
			int depth = 0;
			final java.util.Stack nodeStack = new java.util.Stack();
			int tok = this.currentState();
			do {
				switch (tok) {
				case START_TOKEN:
					final ElementContent elContent = this.getElementContent();
					final Element el = doc.createElementNS(
						elContent.uri,
						elContent.qName);
					// The outermost element gets xmlns attributes for its default namespace and
					// for every prefix in scope, except xml, so the fragment keeps its bindings
					// outside the document.
					if (depth == 0) {
						ret = el;
						if (elContent.defaultNs != null) {
							el.setAttributeNS("http://www.w3.org/2000/xmlns/",
								"xmlns",
								elContent.defaultNs);
						}
						for (final Iterator i = this.prefix2Ns.entrySet().iterator();
										 i.hasNext();) {
							final Map.Entry e = (Map.Entry)i.next();
							if (e.getValue() != null) {
								final String prefix = (String)e.getKey();
								final String ns = (String)e.getValue();
								if (!"xml".equals(prefix)) {
									el.setAttributeNS("http://www.w3.org/2000/xmlns/",
										"xmlns:" + prefix, ns);
								}
							}
						}
					} else {
						// Nested elements repeat the default namespace only when its text differs
						// from the parent's, or when there is no parent record.
						if (elContent.defaultNs != null) {
							final ElementContent parentElement = this.getElementContent(1);
							if (parentElement == null ||
								!elContent.defaultNs.equals( parentElement.defaultNs ) ) {
								el.setAttributeNS("http://www.w3.org/2000/xmlns/",
									"xmlns",
									elContent.defaultNs);
							}
						}
					}
					// Then each element's own declarations are added, and an empty or null prefix
					// is written as the default xmlns.
					for (int i = 0; i < elContent.prefixesEnd; i++) {
						final String prefix = elContent.prefixes[i];
						if ("xml".equals(prefix)) {
							continue;
						}
						if (prefix != null && prefix.length() > 0) {
							el.setAttributeNS("http://www.w3.org/2000/xmlns/",
								"xmlns:" + prefix,
								elContent.prefixValues[i]);
						} else {
							el.setAttributeNS("http://www.w3.org/2000/xmlns/",
								"xmlns", elContent.prefixValues[i]);
						}
					}
					for (int i = 0; i < this.attrPosEnd; i++) {
						final Attribute ap = this.attrPos[i];
						el.setAttributeNS(ap.uri, ap.qName, ap.value);
					}
					nodeStack.push(el);
					depth++;
					break;
				case END_TOKEN:
					// A closed element is added to its parent, and closing the starting element
					// returns the built tree.
					depth--;
					final Element child = (Element)nodeStack.pop();
					if (depth > 0) {
						((Element)nodeStack.peek()).appendChild(child);
					} else {
						return ret;
					}
					break;
				case CONTENT:
					// Text is added to the innermost open element.
					final Text text = doc.createTextNode(this.readContent());
					if (nodeStack.empty()) {
						nodeStack.push(text);
					} else {
						((Element)nodeStack.peek()).appendChild(text);
					}
					break;
				}
				tok = this.next();
			} while (depth > 0);
			return ret;
		} catch (IOException e) {
			throw new TokenizerException(e);
		}
	}

	/**
	 * Grows the stack to twice the requested size (25 for 0) and fills every new slot with a fresh
	 * ElementContent; for example depth 25 with size 25 grows to 50.
	 */
	private void ensureCapacity(int size) {
		int newSize = 2 * size;
		if (newSize == 0) { newSize = 25; }
		if (this.elStackSize < newSize) {
			final ElementContent[] newStack = new ElementContent[newSize];
			if (this.elStack != null) {
				System.arraycopy(this.elStack, 0, newStack, 0, this.elStackSize);
			}
			for (int i = this.elStackSize; i < newSize; i++) {
				newStack[i] = new ElementContent();
			}
			this.elStack = newStack;
			this.elStackSize = newSize;
		}
	}

	/**
	 * Fills new slots with fresh Attribute objects; the first attribute calls this with 1 and gets
	 * 2 slots, and the third calls it with 3 and gets 6.
	 */
	private void ensureAttribs(int size) {
		int newSize = 2 * size;
		if (newSize == 0) { newSize = 25; }
		if (this.attrPosEnd < newSize) {
			final Attribute[] newAttrPos = new Attribute[newSize];
			if (this.attrPos != null) {
				System.arraycopy(this.attrPos, 0, newAttrPos, 0, this.attrPosSize);
			}
			for (int i = this.attrPosSize; i < newSize; i++) {
				newAttrPos[i] = new Attribute();
			}
			this.attrPos = newAttrPos;
			this.attrPosSize = newSize;
		}
	}

	/**
	 * A cache of 256 slots. Each slot keeps the characters of the last name hashed to it,
	 * translatedString keeps the matching String, and TABLE_MASK selects a slot from the low 8
	 * bits of the hash.
	 */
	final char[][] charTable = new char[ReaderTokenizer.TABLE_SIZE][];

	final String[] translatedString = new String[ReaderTokenizer.TABLE_SIZE];

	final static int TABLE_SIZE = 256;

	final static int TABLE_MASK = ReaderTokenizer.TABLE_SIZE - 1;

	/**
	 * Mixes the first character (shifted), the last character and, for lengths above 3, the middle
	 * and second-to-last characters, then the length. It reads chars[off], so length must be at
	 * least 1. For "ab": (97<<1) ^ 98 ^ 2 = 194 ^ 98 ^ 2 = 162, which gives slot 162.
	 */
	final static int shash(char[] chars, int off, int length) {
		int hv = chars[off] << 1;
		if (length > 1) {
			hv ^= chars[off + length - 1];
			if (length > 3) {
				hv ^= chars[off + (length >> 1)] << 2;
				hv ^= chars[off + length - 2];
			}
		}
		hv ^= length;
		return hv;
	}

	/**
	 * Returns a cached String for the given characters; each hash slot keeps
	 * only the last name seen and is replaced on a mismatch.
	 */
	private final String getString(char[] chars, int off, int length) {
		// Hands back the same String instance while a name keeps its slot. Names that collide
		// replace each other, which costs a new String but never gives a wrong result.
		final int hv = ReaderTokenizer.shash(chars, off, length) & ReaderTokenizer.TABLE_MASK;

		char[] cached = this.charTable[hv];
		if (cached == null) {
			cached = new char[length];
			this.charTable[hv] = cached;
			System.arraycopy(chars, off, cached, 0, length);
			return this.translatedString[hv] = new String(chars, off, length);

		} else if (length != cached.length) {
			//different name in the same slot: replace the cached entry
			cached = new char[length];
			this.charTable[hv] = cached;
			System.arraycopy(chars, off, cached, 0, length);
			return this.translatedString[hv] = new String(chars, off, length);

		} else {
			// Compares from the end; any mismatch replaces the slot's contents with the new name.
			for (int i = length - 1, chrp = (off + length) - 1;
							i >= 0;
							i--, chrp--) {
				if (cached[i] != chars[chrp]) {
					cached = new char[length];
					this.charTable[hv] = cached;
					System.arraycopy(chars, off, cached, 0, length);
					return this.translatedString[hv] = new String(chars, off,
						length);
				}
			}
			return this.translatedString[hv];
		}
	}
}
