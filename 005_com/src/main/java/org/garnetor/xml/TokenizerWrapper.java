/*
 * A Tokenizer decorator that forwards queries to a wrapped tokenizer until a subclass installs an
 * override state, after which token, content and namespace queries are answered from that state
 * instead. next() clears the state before advancing the wrapped tokenizer, so an override lasts
 * only until the next advance. The protected setCurrentToken and setCurrentContent variants all
 * refill one reused DefaultTokenizerState, so a state obtained earlier changes when a new one is
 * set. Static helpers build a DOM subtree from a tokenizer positioned on a start token, skip
 * content or a whole element, and name token codes.
 */
package org.garnetor.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TokenizerWrapper implements Tokenizer {
	/**
	 * Shared by every instance as the token of any content override; its type is set to CONTENT in
	 * the static block, so currentState() reports CONTENT for such states, and it must not be
	 * mutated.
	 */
	private static final Token CONTENT_TOKEN = new Token();
	
	private Tokenizer tokenizer;
	
	/**
	 * Null means pass-through to the wrapped tokenizer; non-null means the methods below answer
	 * from this state.
	 */
	private TokenizerState state;
	/**
	 * Created lazily on first use and then refilled in place by the private setCurrentState
	 * overload.
	 */
	private DefaultTokenizerState defaultState;
	
	static {
		// 4 = content
		CONTENT_TOKEN.type = CONTENT;
	}

	/**
	 * The values an override state supplies; the wrapper methods treat a null map or array as "not
	 * overridden" and fall back as each method describes.
	 */
	public static interface TokenizerState {
		public Token getToken();
		public String getContent();
		public Map getNamespaceDeclarations();
		public Map getNewNamespaceDeclarations();
		public String[] getNewPrefixes();
	}
	
	/**
	 * Default implementation of the {@link TokenizerState} interface
	 *
	 */
	public static class DefaultTokenizerState implements TokenizerState {
		private Token currentToken; // may be null
		private String content; // may be null
		private Map namespaceDeclarations;  // may be null
		private Map newNamespaceDeclarations; // may be null
		private String[] newPrefixes; // may be null
		
		/**
		 * The only constructor that assigns fields; the public ones pass null for whatever they
		 * leave out.
		 */
		private DefaultTokenizerState(Token currentToken, String content, Map prefixMap, String[] newPrefixes, Map newNamespaceDeclarations) {
			this.currentToken = currentToken;
			this.content = content;
			this.namespaceDeclarations = prefixMap;
			this.newNamespaceDeclarations = newNamespaceDeclarations;
			this.newPrefixes = newPrefixes;
		}
		
		/**
		 * Sets all attributes to null. 
		 */
		public DefaultTokenizerState() {
			// sets all attributes to null
			this(null, null, null, null, null);
		}
		
		public DefaultTokenizerState(Token currentToken) {
			this(currentToken, null, null, null, null);
		}
		
		/**
		 * Pairs the text with CONTENT_TOKEN so readContent() and whitespaceContent() accept it.
		 */
		public DefaultTokenizerState(String content) {
			// CONTENT_TOKEN !
			this(CONTENT_TOKEN, content, null, null, null);
		}
		
		public DefaultTokenizerState(Token currentToken, Map newNamespaceDeclarations) {
			this(currentToken, null, null, null, newNamespaceDeclarations);
		}
		
		public DefaultTokenizerState(Token currentToken, Map namespaceDeclarations, String[] newPrefixes) {
			this(currentToken, null, namespaceDeclarations, newPrefixes, null);
		}
		
		// ----------------------------------------------------------------------------
		
		public Token getToken() {
			return currentToken;
		}
		
		public void setToken(Token currentToken) {
			this.currentToken = currentToken;
		}
		
		public String getContent() {
			return content;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public Map getNamespaceDeclarations() {
			return namespaceDeclarations;
		}
		
		public Map getNewNamespaceDeclarations() {
			return newNamespaceDeclarations;
		}
		
		public void setNamespaceDeclarations(Map namespaceDeclarations) {
			this.namespaceDeclarations = namespaceDeclarations;
		}
		
		public String[] getNewPrefixes() {
			return newPrefixes;
		}
		
		public void setNewPrefixes(String[] newPrefixes) {
			this.newPrefixes = newPrefixes;
		}
		
		
	}
	
	public TokenizerWrapper(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	protected TokenizerState getCurrentState() {
		return state;
	}
	
	protected void setCurrentState(TokenizerState state) {
		this.state = state;
	}
	
	/**
	 * Refills token, content, prefix map and new prefixes; newNamespaceDeclarations has no setter,
	 * so on this reused state it stays null and the namespace lookups fall through to the other
	 * maps.
	 */
	private void setCurrentState(Token defaultToken, String content, Map prefixMap, String[] newPrefixes) {
		if (defaultState==null) {
			defaultState = new DefaultTokenizerState();
		}
		defaultState.setToken(defaultToken);
		defaultState.setContent(content);
		defaultState.setNamespaceDeclarations(prefixMap);
		defaultState.setNewPrefixes(newPrefixes);
		setCurrentState(defaultState);
	}
	
	protected void setCurrentToken(Token currentToken) {
		setCurrentState(currentToken, null, null, null);
	}
	
	protected void setCurrentContent(String content) {
		setCurrentState(CONTENT_TOKEN, content, null, null);
	}
	
	protected void setCurrentToken(Token currentToken, Map prefixMap, String[] newPrefixes) {
		setCurrentState(currentToken, null, prefixMap, newPrefixes);
	}
	
	protected Tokenizer getTokenizer() {
		return tokenizer;
	}

	protected void setTokenizer(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	/**
	 * Only start and end tokens carry a name; for a content override this throws instead of asking
	 * the wrapped tokenizer.
	 */
	public String getLocalName() throws TokenizerException {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.getLocalName();
		} else {
			Token t = state.getToken();
			if (t.type==START_TOKEN || t.type==END_TOKEN) {
				return t.localName;
			} else {
				throw new TokenizerException("Not available - not in token");
			}
		}
	}

	public String getNamespace() throws TokenizerException {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.getNamespace();
		} else {
			Token t = state.getToken();
			if (t.type==START_TOKEN || t.type==END_TOKEN) {
				return t.uri;
			} else {
				throw new TokenizerException("Not available - not in token");
			}
		}
	}

	/**
	 * If the state has a namespaceDeclarations map, a prefix missing from it yields null rather
	 * than reaching the tokenizer; for example, with new declarations {a=u1} and declarations
	 * {b=u2}, "a" gives u1, "b" gives u2 and "c" gives null.
	 */
	public String getNamespaceForPrefix(String prefix) {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.getNamespaceForPrefix(prefix);
		} else {
			// precedence when looking for prefixes is
			// newNamespaceDeclarations > namespaceDeclarations > tokenizer
			Map namespaceDeclarations = state.getNewNamespaceDeclarations();
			if (namespaceDeclarations!=null && namespaceDeclarations.containsKey(prefix)) {
				return (String) namespaceDeclarations.get(prefix);
			}
			namespaceDeclarations = state.getNamespaceDeclarations();
			if (namespaceDeclarations==null) {
				return tokenizer.getNamespaceForPrefix(prefix);
			} else {
				return (String) namespaceDeclarations.get(prefix);
			}
		}
	}

	public Element getDOMRepresentation(Document doc) throws TokenizerException {
		return getDOMRepresentation(this, doc);
	}

	/**
	 * Performs a static call to construct a DOM tree from the given tokenizer.
	 * 
	 * It will add namespace declarations as attributes, when they are returned
	 * by the calls to {@link Tokenizer#getCurrentPrefixMap()} and {@link Tokenizer#pushNewlyDeclaredPrefixes(DeclaredPrefixesStack)}.
	 */
	public static Element getDOMRepresentation(Tokenizer tokenizer, Document doc) throws TokenizerException {
		// Walks forward from the current token, counting open elements in depth and keeping
		// unfinished elements on nodeStack. The loop stops at depth 0, and on the root's end token
		// it returns without calling next(), so the tokenizer is left on that end token.
		try {
			// Read before any advance, so it holds the bindings in scope at the root, which are
			// written onto the root element.
			Map prefix2Ns = tokenizer.getCurrentPrefixMap();
			Element ret = null;
			
			int depth = 0;
			Stack nodeStack = new Stack();
			
			int tok = tokenizer.currentState();
			Token token = new Token();
			DeclaredPrefixesStack prefixStack = new DeclaredPrefixesStack();
			do {
				switch (tok) {
				case CONTENT: // content
					Text text = doc.createTextNode(tokenizer.readContent());
					if (nodeStack.empty()) {
						nodeStack.push(text);
					} else {
						((Element)nodeStack.peek()).appendChild(text);
					}
					break;
				case START_TOKEN: // start token
					tokenizer.readToken(token);
					String qName;
					// Builds the DOM qualified name; prefix "a" and local name "b" give "a:b",
					// while a null or empty prefix gives just "b".
					if (token.prefix==null || token.prefix.length()==0) {
						qName = token.getLocalName();
					} else {
						qName = token.prefix + ":" + token.getLocalName();
					}
					Element el = doc.createElementNS(token.getNamespace(), qName);
					// The root copies the whole in-scope map so the detached subtree keeps its
					// bindings; deeper elements only need the declarations they add themselves.
					if (depth==0) {
						ret = el;
						// add all top level declarations
						Iterator i = prefix2Ns.entrySet().iterator();
						while (i.hasNext()) {
							Map.Entry e = (Map.Entry) i.next();
							if (e.getValue()!=null) {
								String prefix = (String)e.getKey();
								String ns = (String)e.getValue();
								addPrefixDeclaration(prefix, el, ns);
							}
						}
					} else {
						// Cleared before each element so the loop below writes only this element's
						// new declarations and not those of earlier siblings.
						prefixStack.used = 0; // reset!
						tokenizer.pushNewlyDeclaredPrefixes(prefixStack);
						for (int i=0; i<prefixStack.used; i++) {
							String prefix = prefixStack.prefixes[i];
							String ns = prefixStack.prefixValues[i];
							addPrefixDeclaration(prefix, el, ns);
						}
					}
					// Attributes are set after the xmlns declarations, using the namespace URI and
					// qualified name reported by the token.
					for (int i=0; i<token.getAttributeCount(); i++) {
						Attribute ap = token.getAttribute(i);
						el.setAttributeNS(ap.uri, ap.qName, ap.value);
					}
					
					nodeStack.push(el);
					depth++;
					break;
				case END_TOKEN: // end token
					// The element is attached to its parent only when it closes, so the parent is
					// the new stack top after the pop.
					depth--;
					el = (Element) nodeStack.pop();
					if (depth>0) {
						((Element)nodeStack.peek()).appendChild(el);
					} else {
						return ret;
					}
					break;
				}
				tok = tokenizer.next();
			} while (depth>0);
			
			return ret;
		} catch (IOException e) {
			throw new TokenizerException(e);
		}
	}

	/**
	 * A null or empty prefix becomes a plain xmlns default declaration; the xml prefix is bound
	 * implicitly by the XML namespaces rules, so it is not declared.
	 */
	private static void addPrefixDeclaration(String prefix, Element el, String ns) {
		if (prefix==null || prefix.length()==0) {
			el.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", ns);
		} else if (!"xml".equals(prefix)) {
			el.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:"+prefix, ns);
		}
	}

	/**
	 * With an override active, text starting with '{' is read as {uri}local; otherwise the text
	 * before the first colon is the prefix. For "a:b", p=1 gives prefix "a" and local "b"; for
	 * "b", p=-1 gives a null prefix and the whole string; the argument must not be empty because
	 * charAt(0) is read first.
	 */
	public QName parseQName(String qName) {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.parseQName(qName);
		} else {
			if (qName.charAt(0) == '{') {
				return QName.valueOf(qName);
			} else {
				int p = qName.indexOf(':');
				String prefix = null;
				String localName = qName.substring(p+1);
				if (p>0) {
					prefix = qName.substring(0, p);
				}
				return new QName(getNamespaceForPrefix(prefix), localName);
			}
		}
	}

	/**
	 * The override describes only the current position, so it is dropped before the wrapped
	 * tokenizer moves on.
	 */
	public byte next() throws TokenizerException, IOException {
		setCurrentState(null);
		return tokenizer.next();
	}

	/**
	 * Returns the first non-CONTENT code, which may be END_DOCUMENT or UNKNOWN as well as a start
	 * or end token.
	 */
	public static byte nextElement(Tokenizer tokenizer) throws IOException, TokenizerException {
		byte state;
		// skip content
		while ((state = tokenizer.next()) == CONTENT) {
			
		}
		return state;
	}

	/**
	 * From a start token, counts nested starts and ends until the starting element's own end makes
	 * depth -1, then moves past content. For <a><b/></a><c/> starting on a: b start gives 1, b end
	 * gives 0, a end gives -1, and the result is the START_TOKEN of c; if the parent closes
	 * instead, END_TOKEN is returned.
	 */
	public static byte nextSibling(Tokenizer source) throws TokenizerException, IOException, IllegalStateException {
		if (source.currentState()==START_TOKEN) {
			int depth = 0;
			for (;;) {
				byte tok = nextElement(source);
				switch (tok) {
				case START_TOKEN: // start token
					depth++;
					break;
				case END_TOKEN: // end token
					depth--;
					if (depth<0) {
						return nextElement(source);
					}
					break;
				case END_DOCUMENT: // end of document
					return END_DOCUMENT;
				default:
					throw new TokenizerException("Unexpected Token - " + tokenToString(tok));
				}
			}
		} else {
			throw new IllegalStateException("Tokenizer MUST be on START_TOKEN");
		}
	}

	/**
	 * An override with no token cannot report a state, so this fails loudly with both the wrapper
	 * class and the wrapped tokenizer's state in the message.
	 */
	public byte currentState() {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.currentState();
		} else {
			Token t = state.getToken();
			if (t==null) {
				throw new RuntimeException("Error: TokenizerWrapper " + getClass() + 
                        " returned state != null but state.getToken() == null!" + 
                        " (wrapped tokenizer==" + tokenizer  + "," +
                        " wrapped tokenizer.currentState() ==" + tokenizer.currentState() + ")");
			}

			return t.type;
		}
	}

	/**
	 * Only a CONTENT override has text; override content may be null, as the state fields allow.
	 */
	public String readContent() throws TokenizerException {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.readContent();
		} else {
			Token t = state.getToken();
			if (t.type != CONTENT) {
				throw new TokenizerException("no content available to read");
			}
			return state.getContent();
		}
	}

	/**
	 * Copies into the caller's token so that token can be reused across calls. For an end token
	 * only uri, localName and type are written, leaving the caller's prefix and attributes as they
	 * were. For a start token, capacity is ensured first because existing attArr slots are
	 * overwritten field by field.
	 */
	public void readToken(Token stoken) throws TokenizerException, IOException {
		TokenizerState state = getCurrentState();
		if (state==null) {
			tokenizer.readToken(stoken);
		} else {
			// we should have a token if currentState() == START_TOKEN or END_TOKEN
			Token t = state.getToken();
			if (t.type == END_TOKEN) {
				stoken.uri = t.uri;
				stoken.localName = t.localName;
				stoken.type = END_TOKEN;
			} else if (t.type == START_TOKEN) {
				stoken.type = START_TOKEN;
				
				// Set namespace, local name, prefix
				stoken.uri = t.uri;
				stoken.localName = t.localName;
				stoken.prefix = t.prefix;
				
				stoken.ensureCapacity(t.attEnd);
				stoken.attEnd = t.attEnd;
				for (int i=0; i<t.attEnd; i++) {
					Attribute ap = t.attArr[i];
					Attribute att = stoken.attArr[i];
					att.prefix = ap.prefix;
					att.qName = ap.qName;
					att.localName = ap.localName;
					att.value = ap.value;
					att.uri = ap.uri;
				}
			} else {
				throw new TokenizerException("no token to be read");
			}
		}
	}

	/* 
	 * Try to get the content only if known, overwrite via implementation
	 * when trivially possible.
	 */
	public boolean whitespaceContent() throws TokenizerException {
		// Content made only of characters that trim() removes, or empty content, counts as
		// whitespace.
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.whitespaceContent();
		} else {
			Token t = state.getToken();
			if (t.type==CONTENT) {
				return state.getContent().trim().length() == 0;
			} else {
				throw new TokenizerException("No content available");
			}
		}
	}

	/**
	 * When the state has no new declarations, its declarations map is returned as is, which may be
	 * null; there is no fallback to the tokenizer in that case.
	 */
	public Map getCurrentPrefixMap() {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.getCurrentPrefixMap();
		} else {
			Map namespaceDeclarations = state.getNewNamespaceDeclarations();
			if (namespaceDeclarations==null) {
				return state.getNamespaceDeclarations();
			} else {
				// Returns a copy of the wrapped tokenizer's prefix map with the state's own map
				// merged in. Entries from the state replace entries with the same prefix.
				Map merged = new HashMap(tokenizer.getCurrentPrefixMap());
				merged.putAll(namespaceDeclarations);
				return merged;
			}
		}
	}

	/**
	 * Appends after prefixes.used and returns how many were added. For example, newPrefixes
	 * {"a","b"} with used=3 fill slots 3 and 4, set used to 5 and return 2. Slots are enlarged
	 * before writing, and previousPrefixValues are set to null.
	 */
	public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes) {
		TokenizerState state = getCurrentState();
		if (state==null) {
			return tokenizer.pushNewlyDeclaredPrefixes(prefixes);
		} else {
			Map namespaceDeclarations = state.getNewNamespaceDeclarations();
			if (namespaceDeclarations != null) {
				int newPrefixCount = namespaceDeclarations.size();
				
				prefixes.enlarge(newPrefixCount);
				int l = prefixes.used + newPrefixCount;
				
			    Iterator it = namespaceDeclarations.entrySet().iterator();
			    Map.Entry entry;
				// Map iteration order decides slot order, so with a HashMap the prefixes land in
				// no fixed order.
				for (int i=prefixes.used; i<l; i++) {
				    entry = (Map.Entry)it.next();
				    prefixes.prefixes[i] = (String) entry.getKey();
				    prefixes.prefixValues[i] = (String) entry.getValue();
				    prefixes.previousPrefixValues[i] = null;
				}
				prefixes.used += newPrefixCount;
				return newPrefixCount;
			}
			
			namespaceDeclarations = state.getNamespaceDeclarations();
			String[] newPrefixes = state.getNewPrefixes();
			// nothing overridden: delegate when the wrapped tokenizer
			// is on a start or end token
			if (namespaceDeclarations==null && newPrefixes==null && tokenizer!=null) {
				// Delegation happens only when the wrapped tokenizer itself sits on a start or end
				// token, since only those carry declarations.
				byte token = tokenizer.currentState();
				if (token==START_TOKEN || token==END_TOKEN) {
					return tokenizer.pushNewlyDeclaredPrefixes(prefixes);
				}
			}

			// Without overridden or delegated prefixes, the element declares none.
			if (newPrefixes==null) {
				return 0;
			}
			
			prefixes.enlarge(newPrefixes.length);
			int l = prefixes.used + newPrefixes.length;
			
			for (int i=prefixes.used; i<l; i++) {
				String newPrefix = newPrefixes[i - prefixes.used]; 
				prefixes.prefixes[i] = newPrefix;
				prefixes.prefixValues[i] = (String) namespaceDeclarations.get(newPrefix);
			    prefixes.previousPrefixValues[i] = null;
			}
			prefixes.used += newPrefixes.length;
			
			return newPrefixes.length;
		}
	}

	/**
	 * Codes outside the five named constants are shown as "Token=" followed by the number.
	 */
	public static String tokenToString(byte token) {
		switch (token) {
		case UNKNOWN:
			return "UNKNOWN";
		case START_TOKEN:
			return "START_TOKEN";
		case END_TOKEN:
			return "END_TOKEN";
		case CONTENT:
			return "CONTENT";
		case END_DOCUMENT:
			return "END_DOCUMENT";
		default:
			return "Token=" + token;
		}
	}
}
