package org.ixretia.xml;

import org.garnetor.xml.Tokenizer;
import org.xml.sax.InputSource;

/**
 * A SAX input source that supplies XML as a Tokenizer, for TokenizerXMLReader.
 */
public class TokenizerInputSource extends InputSource {

  private Tokenizer tokenizer;

  /**
   * Creates an input source reading from the tokenizer.
   */
  public TokenizerInputSource(Tokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }

  /**
   * Returns the tokenizer to read from.
   */
  public Tokenizer getTokenizer() {
    return tokenizer;
  }

  public void setTokenizer(Tokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }
}
