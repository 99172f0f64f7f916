/*
 * Stores issued certificates as files under a work directory, one file per subject. The file name
 * is derived from the Base64 form of the subject's encoded X.500 name. All three public methods
 * build the path with constructFileName, so a subject always maps to the same file. Files hold the
 * DER bytes from getEncoded and are read back through the platform CertificateFactory.
 */
package com.garnetor.wasp.security.ca;

import com.garnetor.security.util.Base64;
import com.garnetor.security.x509.X500Name;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.util.RuntimeWrappedException;

public class Database
{
    private String workdir;
    
    /**
     * The work directory is used as a plain string prefix, so it should end with a file separator.
     */
    public Database(String workdir)
    {
        this.workdir = workdir;
    }
    
    
    public boolean containsSubject(X500Name subject)
    {
        // Existence of the file is the only test; its contents are not read.
        File file = new File(workdir+constructFileName(subject));
        return(file.exists());
    }
    
    public X509Certificate getCertificate(X500Name subject)
        throws DBException
    {
        final String filename = workdir+constructFileName(subject);
        File file = new File(filename);
        if (!file.exists())
        {
            throw new DBException("Certificate does not exist for: "+
                subject.getName());
        }
        
        try
        {
            FileInputStream fin = new FileInputStream(filename);
            try
            {
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                
                return (X509Certificate) cf.generateCertificate(fin);
            }
            finally
            {
                // The stream is closed even when parsing fails.
                fin.close();
            }
        }
        catch(Exception e)
        {
            // Any failure, including an unparsable file, becomes DBException with only the message
            // kept.
            throw new DBException(e.getMessage());
        }
    }
    
    public void storeCertificate(X500Name subject, X509Certificate cert,
        boolean replace) throws DBException
    {
        final String filename = workdir+constructFileName(subject);
        File file = new File(filename);
        // With replace=false an existing file is an error; with true it is overwritten.
        if (file.exists() && !replace)
        {
            throw new DBException("Certificate already exists for: "+
                subject.getName());
        }
        
        // Parent directories are created because long names are split into nested directories by
        // constructFileName.
        file = file.getParentFile();
        if (file != null)
        {
            file.mkdirs();
        }
        
        try
        {
            FileOutputStream fout = new FileOutputStream(filename);
            try
            {
                fout.write(cert.getEncoded());
            }
            finally
            {
                fout.close();
            }
        }
        catch(Exception e)
        {
            throw new DBException(e.getMessage());
        }
    }
    
    
    
    private String constructFileName(X500Name subject)
    {
        //--- construct file name
        byte[] encoded = Base64.encode(subject.encode(), false);
        
        String retval;
        
        // Names over 250 Base64 bytes are split into 250-byte pieces joined by the file separator,
        // so each path component stays at 250 characters or fewer.
        if (encoded.length > 250)
        {
            //--- break base64-encoded bytes into 250 character strings
            //--- and construct full path name
            int count = (encoded.length + 249) / 250;
            // The capacity allows one character per separator between the pieces.
            StringBuffer sb = new StringBuffer(encoded.length + count-1);
            String fileSep = System.getProperty("file.separator");
            
            for(int i=0;i<count;i++)
            {
                if (i != 0)
                {
                    sb.append(fileSep);
                }
                
                // Every piece except the last is 250 bytes. In the 600-byte example the last piece
                // is 600-2*250 = 100.
                int length = ((i+1) == count) ? encoded.length - i*250 : 250;
                byte[] part = new byte[length];
                System.arraycopy(encoded, i*250, part, 0, length);
                
                try
                {
                    // Base64 output is ASCII, so decoding it as UTF-8 keeps it unchanged. The
                    // checked encoding exception is wrapped unchecked.
                    sb.append(new String(part, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeWrappedException(e);
                }
            }
            
            retval = sb.toString();
        }
        else
        {
            try
            {
                retval = new String(encoded, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                throw new RuntimeWrappedException(e);
            }
        }
        
        return(retval);
    }
}
