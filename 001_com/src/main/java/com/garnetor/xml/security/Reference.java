/*
 * Models one Reference entry of an XML signature, built either for signing or parsed for checking.
 * The signing constructor stores the URI, Id, digest algorithm and transforms, then calls process.
 * process passes the data source through each transform in order, digests the resulting bytes and
 * keeps the Base64 text. The parsing constructor reads the Reference start tag and hands each
 * child element to constructElement through TokenizerUtil, which fills in the digest method, the
 * stored digest value and the transform list. verify reruns process on the parsed settings and
 * compares the new digest text with the stored one, and toCanonicalXMLString writes the element
 * back out with the remembered prefix.
 */
package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import java.io.UnsupportedEncodingException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.Transform;

/**
 * This class coresponds to Reference element of Signature and is a local
 * implementation of the Reference class.
 */
public class Reference extends SignatureBase {

    /**
     * uri attribute
     */
    private String uri;

    /**
     * id attribute
     */
    private String id;

    /**
     * digestMethod algorithm
     */
    private String digestMethod;

    /**
     * resulted encoded, digested value
     */
    private String digestValue;

    /**
     * list of transforms to be applied
     */
    private Transform[] transforms;

    /**
     * source of the referenced document
     */
    private ReferencedData dataSource;

    /**
     * Namespace prefix for every tag that toCanonicalXMLString writes. The empty default gives
     * unprefixed tags, and the parsing constructor replaces it only when the start tag carries a
     * prefix.
     */
    String signaturePrefix = "";

    /**
     * Creates a Reference object
     */
    public Reference(String uri,
                     String id,
                     String digestMethod,
                     Transform[] transforms,
                     ReferencedData dataSource,
                     String signaturePrefix) throws SignatureException {
        this.uri = uri;
        this.id = id;
        this.digestMethod = digestMethod;
        this.transforms = transforms;
        this.dataSource = dataSource;
        this.signaturePrefix = signaturePrefix;
        // The digest is computed right away, so digestMethod and dataSource must be set before
        // this call. A null transforms array means the data is digested unchanged.
        process();
    }

    /**
     * Creates a Reference object
     */
    public Reference(ReferencedData dataSource,
                     Tokenizer tokenizedReference) throws SignatureException {
        this.dataSource = dataSource;
        Token token = new Token();
        try {
            // Consumes the Reference start tag itself, so its attributes and prefix can be read
            // before the children are walked.
            tokenizedReference.readToken(token);
            if (token.prefix != null) {
                signaturePrefix = token.prefix;
            }
        } catch (Exception ex) {
            throw new SignatureException("error constructing Reference", ex);
        }
        // Attributes are looked up with no namespace. Either one may be absent, which leaves the
        // field null, and toCanonicalXMLString then omits it.
        uri = token.getAttributeValue(null, "URI");
        id = token.getAttributeValue(null, "Id");
        // Offers each child to constructElement below. On this path digestValue comes from the
        // document, not from process.
        TokenizerUtil.constructChildrenElements(this, tokenizedReference);
    }

    /**
     * Helper method for the TokenizerProcessor interface
     */
    public boolean constructElement(Tokenizer tokenizer) throws SignatureException {
        try {
            String name = tokenizer.getLocalName();
            Token token = new Token();

            // Each handled branch leaves the tokenizer on the element's end tag, so the caller's
            // child loop resumes at the next sibling. Returning false tells the caller this
            // element is not handled here.
            if (name.equals("DigestMethod")) {
                tokenizer.readToken(token);
                digestMethod = token.getAttributeValue(null, "Algorithm");
                tokenizer.next(); // go to end tag </DigestMethod>
                return true;
            }
            else if (name.equals("DigestValue")) {
                // Steps from the start tag onto the text node, so readContent returns the Base64
                // digest as written.
                tokenizer.next();
                digestValue = tokenizer.readContent();
                tokenizer.next(); // go to the end tag </DigestValue>
                return true;
            }
            else if (name.equals("Transforms")) {
                createTransforms(tokenizer);
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            throw new SignatureException("Error creating Reference. " +
                ((ex.getMessage() != null) ? ex.getMessage() : ""), ex
            );
        }
    }

    private void createTransforms(Tokenizer tokenizedTransforms) throws
    SignatureException {
        // A one-element array lets TokenizerUtil.tokenizerNext update the nesting depth in place
        // across calls.
        int[] depth = {0};
        try {
            byte currentState = TokenizerUtil.tokenizerNext(tokenizedTransforms,
                depth);

            // Skips one text node, such as whitespace between the Transforms tag and its first
            // child.
            if (currentState == Tokenizer.CONTENT) {
                currentState = TokenizerUtil.tokenizerNext(tokenizedTransforms,
                    depth);
            }

            if (currentState != Tokenizer.START_TOKEN) {
                throw new SignatureException(
                    "Error creating Transform. Invalid data."
                );
            }

            // Depth of the first Transform start tag. The skip loop below uses it to tell nested
            // content apart from the next sibling.
            int depthCycle = depth[0];

            // Runs once per Transform sibling and stops at the first state at this level that is
            // not a start tag.
            while (currentState == Tokenizer.START_TOKEN) {

                Token token = new Token();
                String localName = tokenizedTransforms.getLocalName();

                // Only Transform children are accepted; any other element aborts parsing.
                if (!localName.equals("Transform")) {
                    throw new SignatureException(
                        "Error creating Transforms. Tag '" + localName +
                        "' not allowed."
                    );
                }

                tokenizedTransforms.readToken(token);
                String transformStr = token.getAttributeValue(null, "Algorithm");
                // Looks up the transform registered for the Algorithm attribute, for example one
                // added in SignatureImpl.initSignature.
                Transform transform = Transform.getInstance(transformStr);

                // Transforms are appended in document order, which is the order process applies
                // them in.
                addTransform(transform);

                // These two advances step beyond the current Transform start. The loop below then
                // skips anything nested deeper, plus text at the same depth, until it reaches
                // another state at this level.
                currentState = TokenizerUtil.tokenizerNext(tokenizedTransforms,
                    depth);

                currentState = TokenizerUtil.tokenizerNext(tokenizedTransforms,
                    depth);

                // skip the rest of the current Transform element
                while ( (depth[0] > depthCycle) ||
                       ( (depth[0] == depthCycle) &&
                        (currentState == Tokenizer.CONTENT))
                      ) {
                    currentState = TokenizerUtil.tokenizerNext(
                        tokenizedTransforms, depth);
                }

            }
        }
        catch (Exception ex) {
            throw new SignatureException("Error creating Reference. " +
                ((ex.getMessage() != null) ? ex.getMessage() : ""), ex
            );
        }
    }

    /**
     * Each transform receives the previous one's output, so with transforms [A, B] the digested
     * bytes are B(A(source)). The result is stored as UTF-8 text in digestValue, overwriting any
     * earlier value.
     */
    private void process() throws SignatureException {
        // apply transfoms listed in the transform array
        ReferencedData data = dataSource;
        if (transforms != null) {
            for (int i = 0; i < transforms.length; i++) {
                data = transforms[i].transform(data);
            }
        }

        // get the resulted digested value
        try {
            MessageDigest md = MessageDigest.getInstance(digestMethod);

            byte[] digestValueBytes = md.digest(data.getBytes());

            byte[] digestValueBytes64 = com.garnetor.util.Base64.encode(digestValueBytes,
                false);
            digestValue = new String(digestValueBytes64, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this exception is rethrown unchecked.
            throw new RuntimeWrappedException(ex);
        }
    }

    /**
     * Escapes a value for a double-quoted attribute. &, < and " become entity references, and tab,
     * newline and carriage return become character references; for example a"b becomes a&quot;b.
     * The character > is left unchanged.
     */
    private static String escapeAttr(String value) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '"': out.append("&quot;"); break;
                case '\t': out.append("&#x9;"); break;
                case '\n': out.append("&#xA;"); break;
                case '\r': out.append("&#xD;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Writes the URI and Id escaped, then a Transforms block only when the array is non-empty,
     * then DigestMethod and DigestValue. With prefix ds the output starts with <ds:Reference and
     * ends with </ds:Reference>.
     */
    public String toCanonicalXMLString() throws SignatureException {

        StringBuffer sb = new StringBuffer();
        String startTag = "";
        String endTag = "";
        if (!signaturePrefix.equals("")) {
            startTag = "<" + signaturePrefix + ":";
            endTag =  "</" + signaturePrefix + ":";
        } else {
            startTag = "<";
            endTag =  "</";
        }
        sb.append(startTag).append("Reference");
        if (uri != null) {
            sb.append(" URI=\"" + escapeAttr(uri) + "\"");
        }
        if (id != null) {
            sb.append(" Id=\"" + escapeAttr(id) + "\"");
        }
        sb.append(">\n");

        if (transforms != null && transforms.length > 0) {
            sb.append(startTag).append("Transforms>\n");
            for (int i = 0; i < transforms.length; i++) {
                sb.append(transforms[i].toCanonicalXMLString(signaturePrefix));
            }
            sb.append(endTag).append("Transforms>\n");
        }
        sb.append(startTag).append("DigestMethod Algorithm=\"" + digestMethod +
                  "\">");
        sb.append(endTag).append("DigestMethod>\n");
        sb.append(startTag).append("DigestValue>" + digestValue);
        sb.append(endTag).append("DigestValue>\n");
        sb.append(endTag).append("Reference>\n");

        return sb.toString();
    }

    /**
     * Grows the array by exactly one on each call by copying the existing entries. A null or empty
     * array is replaced by a single-entry one.
     */
    private void addTransform(Transform trans) {
        if (transforms == null || transforms.length == 0) {
            transforms = new Transform[1];
            transforms[0] = trans;
        }
        else {
            Transform[] newTransforms = new Transform[transforms.length + 1];
            System.arraycopy(transforms, 0, newTransforms, 0, transforms.length);
            newTransforms[transforms.length] = trans;
            transforms = newTransforms;
        }
    }

    /**
     *
     * @return true if reference is valid
     */
    public boolean verify() {
        // process overwrites digestValue, so the parsed value is saved first. Afterwards the field
        // holds the recomputed digest whatever the comparison result, and a SignatureException
        // while recomputing counts as invalid.
        try {
            String orgDigestValue = digestValue;
            process();
            if (!orgDigestValue.equals(digestValue)) {
                return false;
            } else {
                return true;
            }
        } catch (SignatureException ex) {
            return false;
        }
    }
}
