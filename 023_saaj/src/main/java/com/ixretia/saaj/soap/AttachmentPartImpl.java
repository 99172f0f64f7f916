/*
 * Implements a SOAP attachment as a set of MIME headers plus a data handler that supplies its
 * bytes. init binds both to a message part. setContent and setDataHandler replace the handler and
 * keep the Content-Type header in step with it. Size, content and writeTo all read through
 * getDataHandler, so they fail with SOAPException once clearContent or release has dropped the
 * handler. The object is poolable: release empties its state and returns it to the pool given by
 * setPool, and init must run again before reuse.
 */
package com.ixretia.saaj.soap;

import com.garnetor.util.Pool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;

import org.garnetor.transport.OutputMessage;
import org.ixretia.wasp.soap.AttachmentPartInternal;
import org.ixretia.wasp.soap.MessagePart;

/**
 * The representation of a SOAP attachment part
 *
 * @see        javax.xml.soap.AttachmentPart
 */
public class AttachmentPartImpl extends AttachmentPart implements PoolableObject, AttachmentPartInternal {
    /**
     * Created once per object and reused across pool cycles; init refills it from the part and
     * release empties it.
     */
    private MimeHeadersImpl mimeHeaders = new MimeHeadersImpl();

    /**
     * Pool to return this object to on release; while it is null, release only clears state.
     */
    private Pool pool;
    /**
     * Source of the attachment bytes; null after clearContent or release, which makes
     * getDataHandler throw.
     */
    private DataHandler handler;
    private MessagePart part;

    public void init(MessagePart part) {
        mimeHeaders.init(part);
        this.part = part;
        // The message part itself serves as the data source, so content is read straight from the
        // part until setContent or setDataHandler replaces it.
        this.handler = new DummyDataHandler(part);
    }

    public int getSize() throws SOAPException {

        try {
            InputStream is = getDataHandler().getInputStream();
            // Size is only reported for the named cached stream class; any other stream yields -1
            // without being read.
            if (!is.getClass().getName().equals("com.ixretia.wasp.soap.MessagePartImpl$CachedInputStream")) {
                return -1;
            }
            // Skipping up to Integer.MAX_VALUE bytes counts what the stream holds; the long result
            // is cast to int.
            return (int)is.skip(Integer.MAX_VALUE);
        } catch (SOAPException e) {
            throw new SOAPException(e);
        } catch (IOException e) {
            throw new SOAPException(e);
        }
    }

    public void clearContent(){
        // The MIME headers stay as they are; only later reads of the content fail.
        handler = null; 
    }

    public Object getContent() throws SOAPException{
        try {
            return getDataHandler().getContent();
        }catch(final IOException ex){
            throw new SOAPException(ex);
        } catch (SOAPException ex) {
            throw ex;
        }
    }

    public void setContent(final Object object, final String contentType){
        DataHandler dh = null;
        if(object instanceof InputStream){
            final InputStream open = (InputStream)object;

            // An input stream is wrapped in a one-off data source that returns this same stream
            // object on every call, so its bytes can be read only once; the source has no output
            // stream and no name.
            dh = new DummyDataHandler(new DataSource(){
                public InputStream getInputStream() throws IOException{
                    return open;
                }

                public OutputStream getOutputStream() throws IOException{
                    return null;
                }

                public String getContentType(){
                    return contentType;
                }

                public String getName(){
                    return null;
                }
            });
        }else{
            // Any other object goes to the standard DataHandler, which relies on a data content
            // handler for contentType when the bytes are later read.
            dh = new DataHandler(object, contentType);
        }
        setDataHandler(dh);
        // setDataHandler has already copied the handler's content type; this sets it again from
        // the argument, which for the InputStream case is the same value.
        if(contentType!=null){
            setMimeHeader("Content-Type", contentType);
        }
    }

    public DataHandler getDataHandler() throws SOAPException{
        if(handler == null){
            throw new SOAPException("No data handler associated with this attachment");
        }
        return handler;
    }

    public void setDataHandler(DataHandler handler){
        if (handler == null) {
            throw new IllegalArgumentException("Null dataHandler argument to setDataHandler");
        }
        this.handler = handler;
        // A handler without a content type leaves any existing Content-Type header unchanged.
        if(handler.getContentType()!=null){
            setMimeHeader("Content-Type", handler.getContentType());
        }
    }

    public void removeMimeHeader(String header) {
        mimeHeaders.removeHeader(header);
    }

    public void removeAllMimeHeaders() {
        mimeHeaders.removeAllHeaders();
    }

    public String[] getMimeHeader(String name) {
        return mimeHeaders.getHeader(name);
    }

    public void setMimeHeader(String name, String value) {
        mimeHeaders.setHeader(name, value);
    }

    public void addMimeHeader(String name, String value) {
        mimeHeaders.addHeader(name, value);
    }

    public Iterator getAllMimeHeaders() {
        return mimeHeaders.getAllHeaders();
    }

    public Iterator getMatchingMimeHeaders(String[] names) {
        return mimeHeaders.getMatchingHeaders(names);
    }

    public Iterator getNonMatchingMimeHeaders(String[] names) {
        return mimeHeaders.getNonMatchingHeaders(names);
    }

    public void setPool(Pool pool){
        this.pool = pool;
    }


    public void release() {
        // Clears every field that init sets before handing the object back, so a pooled object
        // carries no headers or content from its last use.
        mimeHeaders.removeAllHeaders();
        handler = null;
        part = null;
        if(pool != null){
            pool.release(this);
        }
    }

    public boolean hasAllHeaders(MimeHeaders hdrs) {
        // Each header of hdrs must match, ignoring case in the value, one of the values this part
        // holds under that name, and one miss returns false at once; an empty hdrs yields true.
        // Example: hdrs Content-Id=<A> matches a part whose Content-Id values include <a>.
        Iterator i = hdrs.getAllHeaders();
        while(i.hasNext()) {
            MimeHeader hdr = (MimeHeader)i.next();
            String[] values = mimeHeaders.getHeader(hdr.getName());
            boolean found = false;
            if (values != null) {
                for(int j=0; j<values.length; j++) {
                    if (hdr.getValue().equalsIgnoreCase(values[j])) {
                        found = true; break;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public MessagePart getMessagePart() {
        return part;
    }

    public void writeTo(OutputMessage om, byte[] buffer) throws SOAPException, IOException {
        // Headers go out first, then the body is copied in chunks of at most buffer.length bytes;
        // the stream is closed even when a write fails.
        mimeHeaders.writeTo(om, true);
        InputStream inputStream = getDataHandler().getInputStream();
        try {
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                om.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * DataHandler that reads straight from its data source; getInputStream gives null when there
     * is no data source.
     */
    public static final class DummyDataHandler extends DataHandler{
        public DummyDataHandler(DataSource part){
            super(part);
        }

    /**
	 * Get the InputStream for this DataHandler
	 * 
	 * @return the InputStream
	 * @exception IOException
	 *                if the data handler does not support an input stream
	 */
	public InputStream getInputStream() throws IOException {
            final DataSource dataSource = getDataSource();
            return dataSource != null ? dataSource.getInputStream() : null;
	}
    }
}
