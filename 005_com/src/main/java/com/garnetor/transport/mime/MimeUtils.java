package com.garnetor.transport.mime;

import com.garnetor.transport.mime.encoding.ContentTransferEncoding;

import java.util.Map;

public class MimeUtils {

   /**
    * Generates a new multipart boundary string.
    * @return Generated string.
    */
   public static String generateMultipartBoundary() {
      // The boundary is the prefix, then the time in hex, then the counter in hex, then the dash
      // suffix. There is no separator between the two numbers. For example, time 0x18f and counter
      // 5 give "----------MULTIPART_BOUNDARY_18f5----------".
      StringBuffer boundary = new StringBuffer(70);
      
      boundary.append("----------MULTIPART_BOUNDARY_");
      boundary.append(Long.toHexString(System.currentTimeMillis()));
      
      // The counter is static and shared by all threads. The class lock makes the increment and
      // the read one step, so two calls in the same millisecond still get different boundaries.
      synchronized(MimeUtils.class) {
         boundaryCounter ++;
         
         // Wraps to 0 just before overflow, so the counter never goes negative.
         if (boundaryCounter == Long.MAX_VALUE) boundaryCounter = 0;           

         boundary.append(Long.toHexString(boundaryCounter));
      }
      
      boundary.append("----------");
      
      return boundary.toString();
   }
   
   /**
    * Creates {@link OutputConfiguration} instance. 
    * 
    * @param inlucludeMimeVersion If true MIME version header should be added during serialization.  
    * @param defaultEncoding The encoding.
    * @param encodingMap The map (map[key = mime type] = {@link ContentTransferEncoding}).
    */
   public static OutputConfiguration newOutputConfiguration(boolean inlucludeMimeVersion, ContentTransferEncoding defaultEncoding, Map encodingMap) {
      // A null encoding or a null map throws NullPointerException in the constructor.
      return new OutputConfigurationImpl(inlucludeMimeVersion, defaultEncoding, encodingMap);
   }
   
   /**
    * Guarded by the MimeUtils.class lock and only touched in generateMultipartBoundary.
    */
   private static long boundaryCounter = 0;
   
   public interface OutputConfiguration {
      /**
       * Returns whether the MIME version header is added to MIME messages created by {@link MultipartOutputMessage}.
       */
      public boolean includeMimeVersion();
      
      /**
       * Gets default encoding.
       */
      public ContentTransferEncoding defaultEncoding();

      /**
       * Returns map map[key = mime type] = {@link ContentTransferEncoding}.
       */
      public Map getEncodingMap();
   }
   
   private static class OutputConfigurationImpl implements OutputConfiguration {
      /**
       * Constructor.
       * 
       * @param inlucludeMimeVersion If true MIME version header should be added during serialization.  
       * @param defaultEncoding The encoding.
       * @param encodingMap The map (map[key = mime type] = {@link ContentTransferEncoding}).
       */
      public OutputConfigurationImpl(boolean inlucludeMimeVersion, ContentTransferEncoding defaultEncoding, Map encodingMap) {
         if (defaultEncoding == null) {
            throw new NullPointerException("defaultEncoding");
         }
         if (encodingMap == null) {
            throw new NullPointerException("encodingMap");
         }

         this.inlucludeMimeVersion = inlucludeMimeVersion;
         this.defaultEncoding = defaultEncoding;
         // The map is kept by reference, so later changes by the caller show through
         // getEncodingMap.
         this.encodingMap = encodingMap;
      }
      
      /**
       * @see MimeUtils.OutputConfiguration#includeMimeVersion()
       */
      public boolean includeMimeVersion() {
         return this.inlucludeMimeVersion;
      }
      
      /**
       * @see MimeUtils.OutputConfiguration#defaultEncoding()
       */
      public ContentTransferEncoding defaultEncoding() {
         return this.defaultEncoding;
      }
      
      /**
       * @see MimeUtils.OutputConfiguration#getEncodingMap()
       */
      public Map getEncodingMap() {
         return this.encodingMap;
      }

      /**
       * @see Object#toString()
       */
      public String toString() {
         return "inlucludeMimeVersion=" + this.inlucludeMimeVersion + " defaultEncoding=" + this.defaultEncoding + " encodingMap=" + this.encodingMap; 
      }
      
      private boolean inlucludeMimeVersion;
      private ContentTransferEncoding defaultEncoding;
      private Map encodingMap;
   }
}
