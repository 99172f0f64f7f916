package com.ixretia.wasp.dd;

import com.ixretia.wasp.dd.xml.XMLUtils;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Writer;

/**
 * Writes a deployment descriptor as indented UTF-8 package.xml, in the form BuilderImpl reads.
 */
public class WriterImpl extends Writer {

    /**
     * Factory the runtime registers; each call gives a new writer.
     */
    static public class WriterFactoryImpl implements Writer.WriterFactory {

        public Writer createWriter() {
            return new WriterImpl();
        }
    }

    /**
     * The stream is flushed but not closed, so a jar entry can be written through it.
     */
    public void write(DeploymentDescriptor dd, OutputStream stream) throws DeploymentException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(XMLUtils.unparse(dd)), new StreamResult(new NonClosingStream(stream)));
            stream.flush();
        } catch (TransformerException e) {
            throw new DeploymentException("Can't write deployment descriptor " + dd.getName(), e);
        } catch (IOException e) {
            throw new DeploymentException("Can't write deployment descriptor " + dd.getName(), e);
        }
    }

    /**
     * Passes writes on but ignores close.
     */
    private static class NonClosingStream extends OutputStream {
        private OutputStream out;

        NonClosingStream(OutputStream out) {
            this.out = out;
        }

        public void write(int b) throws IOException {
            out.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        public void flush() throws IOException {
            out.flush();
        }

        public void close() throws IOException {
            out.flush();
        }
    }
}
