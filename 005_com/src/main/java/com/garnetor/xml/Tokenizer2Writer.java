package com.garnetor.xml;

import java.io.IOException;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Copies the events of a tokenizer to a token writer.
 */
public final class Tokenizer2Writer {

	private Tokenizer2Writer() {
	}

	/**
	 * Copies from the tokenizer to the writer. A tokenizer standing on a start tag has that
	 * element copied and is left on its end tag; otherwise the tokenizer is read up to the end of
	 * the document. Namespace declarations are carried over with their prefixes.
	 */
	public static void copy(Tokenizer tokenizer, TokenWriter writer) throws TokenizerException, IOException {
		Token token = new Token();
		DeclaredPrefixesStack prefixes = new DeclaredPrefixesStack();
		byte state = tokenizer.currentState();
		boolean onElement = state == Tokenizer.START_TOKEN;
		if (!onElement && state != Tokenizer.CONTENT) {
			state = tokenizer.next();
		}
		int depth = 0;
		for (;;) {
			switch (state) {
			case Tokenizer.START_TOKEN:
				tokenizer.readToken(token);
				writer.enter(token.uri, token.localName);
				prefixes.used = 0;
				tokenizer.pushNewlyDeclaredPrefixes(prefixes);
				for (int i = 0; i < prefixes.used; i++) {
					String prefix = prefixes.prefixes[i];
					if (!"xml".equals(prefix)) {
						writer.setPrefixForNamespace(prefix == null ? "" : prefix, prefixes.prefixValues[i]);
					}
				}
				for (int i = 0; i < token.attEnd; i++) {
					Attribute a = token.attArr[i];
					if ("http://www.w3.org/XML/1998/namespace".equals(a.uri)) {
						writer.writeXmlAttribute(a.localName, a.value);
					} else {
						writer.writeAttribute(a.uri, a.localName, a.value);
					}
				}
				depth++;
				break;
			case Tokenizer.END_TOKEN:
				writer.leave();
				depth--;
				if (depth <= 0 && onElement) {
					return;
				}
				break;
			case Tokenizer.CONTENT:
				writer.writeContent(tokenizer.readContent());
				break;
			case Tokenizer.END_DOCUMENT:
				return;
			default:
				throw new TokenizerException("unexpected token " + state);
			}
			state = tokenizer.next();
		}
	}
}
