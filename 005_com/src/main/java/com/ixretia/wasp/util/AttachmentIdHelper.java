package com.ixretia.wasp.util;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.IWasp;

/**
 * This class contains helper methods related with SOAP Message attachments
 * content ids and parts names.
 */
public final class AttachmentIdHelper {
	
	/** logger */
	private static final Category log = Category.getCategory(AttachmentIdHelper.class.getName());
	
	private static final String GUID_PREFIX;
	private static long GUID_COUNT;
	static {
		// create guid prefix
        long seed = System.currentTimeMillis();
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            // Puts the host hash in the upper 32 bits, where the millisecond clock varies least,
            // so both inputs affect the seed.
            seed ^= (long) localHost.hashCode() << 32;
        } catch (UnknownHostException e) {
            log.debug(e);
        }
        // The prefix is three hex longs, each followed by '-'.
        StringBuffer sb = new StringBuffer();
        Random rnd = new Random(seed);
        for (int i = 0; i < 3; i++) {
            sb.append(Long.toHexString(Math.abs(rnd.nextLong())));
            sb.append('-');
        }
        GUID_PREFIX = sb.toString();
        // The counter starts at a random value and wraps from Long.MAX_VALUE to MIN_VALUE;
        // negative values print as 16 two's-complement hex digits.
        GUID_COUNT = rnd.nextLong();
	}
	
	/**
	 * Volatile so the unlocked checks see a finished configure. It is set before the lookups, so
	 * configure runs once until cleanConfiguration, even if it fails part way.
	 */
	private volatile static boolean configured = false;
	
	private volatile static boolean wsi = true;
	
	private static String contentIdDomain = null;
	
	private static final String IXRETIA_DOMAIN = "vendor.example";
	
	public static final String CID_PREFIX = "cid:";
	public static final int CID_PREFIX_LEGTH = CID_PREFIX.length();
	
	// prevents creation of the instances of this class.
	private AttachmentIdHelper() {};

	private static synchronized long getNextGuidSuffix() {
        return GUID_COUNT++;
	}
	
	/**
	 * Generates next guid.
	 * 
	 * @return next guid as new String
	 */
	public static String getNextGuid() {
		// For example, counter 31 gives the prefix followed by "1f".
		return GUID_PREFIX + Long.toHexString(getNextGuidSuffix());
	}
	
	/**
	 * Generates next content id.
	 * 
	 * @return next content id as new String
	 */ 
	public static String getNextContentId() {
		// check the configuration first
		if (!configured) {
			configure();
		}
		
		// The form is guid@domain when wsi is set, and the bare guid otherwise.
		// Holds the same lock as configure, so it waits for a configuration still running.
		boolean useWsi;
		synchronized (AttachmentIdHelper.class) {
			useWsi = wsi;
		}
		if (useWsi) {
			StringBuffer contentIdSb = new StringBuffer(100);
	        contentIdSb.append(getNextGuid());
	        contentIdSb.append('@');
	        contentIdSb.append(getContentIdDomain());
	        return contentIdSb.toString();
		} else {
			return getNextGuid();
		}
	}
	
	/**
	 * Escapes part name so that it can be used as a part of identifier.
	 *
	 * @param partName name to escape as String.
     * @return escaped name as new String.
	 */
	public static String escapePartName(String partName) {

        StringBuffer result = null;

        for (int pos = 0, limit = partName.length(); pos < limit; pos++) {
            char ch = partName.charAt(pos);
            if (ch <= 0x7F && ch != '%') {
                if (result != null) {
                    result.append(ch);
                }
            } else {
                if (result == null) {
                    // multiply by 7/5 -- just as a guess.
                    result = new StringBuffer(partName.length() * 7/5);
                    result.append(partName.substring(0, pos));
                }
                if (Character.isHighSurrogate(ch) && pos + 1 < limit
                        && Character.isLowSurrogate(partName.charAt(pos + 1))) {
                    escapePartNameChars(result, partName.substring(pos, pos + 2));
                    pos++;
                } else {
                    escapePartNameChar(result, ch);
                }
            }
        }
        return result != null ? result.toString() : partName;
    }

	// expects UTF-16 as input
    private static void escapePartNameChar(StringBuffer appendTo, char theChar) {
        escapePartNameChars(appendTo, new String(new char[] { theChar }));
    }

    // expects one character, possibly a surrogate pair, in UTF-16 as input
    private static void escapePartNameChars(StringBuffer appendTo, String charStr) {
        try {
            byte[] bytes = charStr.getBytes("UTF-8");
            for (int pos = 0; pos < bytes.length; pos++) {
                appendTo.append('%');
                // The mask stops sign extension: byte 0xC3 would otherwise print as
                // ffffffffffffffc3.
                String hexByteVal = Long.toHexString(bytes[pos] & 0xFF);
                if (hexByteVal.length() == 1) {
                    appendTo.append('0');
                }
                appendTo.append(hexByteVal);
            }
        } catch (UnsupportedEncodingException e) {
            // theoretically impossible
            log.error(e);
        }
    }

	/**
	 * Unescapes part name escaped with {@link #escapePartName(String)}.
	 * 
	 * @param escapedName escaped name
	 * @return the original name of the part as String
	 */
	public static String unescapePartName(String escapedName) {

        try {
            StringBuffer result = null;

            for (int pos = 0, limit = escapedName.length(); pos < limit; pos++) {
                char ch = escapedName.charAt(pos);
                if (ch == '%') {
                    if (result == null) {
                        result = new StringBuffer(limit);
                        result.append(escapedName.substring(0, pos));
                    }
                    // The helper returns the index of the last char it consumed; the loop's pos++
                    // then steps past it.
                    pos = unescapePartNameChar(result, escapedName, pos);
                } else {
                    if (result != null) {
                        result.append(ch);
                    }
                }
            }

            return result != null ? result.toString() : escapedName;
        } catch (UnsupportedEncodingException e) {
            //theoretically impossible
            log.error(e);
            return escapedName;
        }
	}

	// expects UTF-16 output
    private static int unescapePartNameChar(StringBuffer appendTo, String input, int pos) throws UnsupportedEncodingException {
        byte[] bytes = new byte[10];
        int read = 0;
        int inputLength = input.length();
        while (pos < inputLength && input.charAt(pos) == '%') {
            if (pos + 3 > inputLength) {
                decodeBytes(appendTo, bytes, read);
                appendTo.append('%');
                return pos;
            }
            byte b;
            try {
                b = (byte) Short.parseShort(input.substring(pos + 1, pos + 3), 16);
            } catch (NumberFormatException e) {
                decodeBytes(appendTo, bytes, read);
                appendTo.append('%');
                return pos;
            }
            if (read >= bytes.length) {
                // Grows to 1.5 times plus one: 10, 16, 25.
                byte[] newbytes = new byte[bytes.length * 3 / 2 + 1];
                System.arraycopy(bytes, 0, newbytes, 0, read);
                bytes = newbytes;
            }
            bytes[read] = b;
            pos += 3;
            read++;
        }
        decodeBytes(appendTo, bytes, read);
        return pos - 1;
    }

    private static void decodeBytes(StringBuffer appendTo, byte[] bytes, int read) throws UnsupportedEncodingException {
        // Malformed UTF-8 decodes to replacement characters rather than throwing.
        appendTo.append(new String(bytes, 0, read, "UTF-8"));
    }
	
	/**
	 * Generates a content identifier from given part name (see
	 * {@link #escapePartName(String)}), GUID and a domain name (for
	 * the right side).
	 * 
	 * @param partName original name of the mime part
	 * @param guid additional identifier 
	 * @param domain domain name
	 * @return generated content identifier in the form:
	 * &lt;escaped_part_name&gt;=&lt;guid&gt;@&lt;domain&gt;.
	 */
	public static String createContentId(String partName, String guid, String domain) {
		StringBuffer sb = new StringBuffer(partName.length()+guid.length()+domain.length()+2);
		sb.append(escapePartName(partName));
		sb.append('=');
		sb.append(guid);
		sb.append('@');
		sb.append(domain);
		return sb.toString();
	}
	
	/**
	 * This is just shortcut for
	 * {@link #createContentId(String, String, String)}, method.
	 */
	public static String createContentId(String partName, String domain) {
		return createContentId(partName, getNextGuid(), domain);
	}
	
	/**
	 * This is just shortcut for {@link #createContentId(String, String)}
	 * method.
	 * 
	 * @param partName original name of the mime part
	 * @return generated content identifier
	 */
	public static String createContentId(String partName) {
		return createContentId(partName, getContentIdDomain());
	}
	
	/**
	 * Extracts the part name from the content identifier.
	 * 
	 * @param contentIdValue content identifier as String
	 * @return the part name as String or null if the escaped part name cannot
	 * be retrieved.
	 */
	public static String extractPartName(String contentIdValue) {
		// Splits at the first '='; returns null when there is none.
		int firstEqualChar = contentIdValue.indexOf('=');
		if (firstEqualChar == -1) { return null; }
		return unescapePartName(contentIdValue.substring(0, firstEqualChar));
	}
	
	/**
	 * Returns content-id domain for the right side of the content-id header
	 * after "@" char.
	 * 
	 * @return the content id domain as String
	 */
	public static String getContentIdDomain() {
		// check the configuration first
		if (!configured) {
			configure();
		}
		
		// Holds the same lock as configure, so it waits for a configuration still running.
		synchronized (AttachmentIdHelper.class) {
			return contentIdDomain;
		}
	}
	
	/**
	 * Configures wsi flag<br>
	 * Configuring the parameters needed for generating the attachments 
	 * and their associated with message items IDs.
	 * 
	 */
	private static synchronized void configure() {
		// the configuration could be done in parallel
		if (configured) return;
		configured = true;
		
		// try to get wasp
		if (Context.isRegistered("org.ixretia.wasp.Wasp")) {
			// Host "h.example.org" gives domain "example.org"; a host name without a dot, or an
			// unknown host, gives the fallback constant.
			IWasp iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
			wsi = iWasp.isWsiCompliant();
			contentIdDomain = iWasp.getDefaultAttachmentContentIdDomain();
			if (contentIdDomain == null) {
			    // get the domain
			    try {
					String hostName = InetAddress.getLocalHost().getHostName();
					// get the part after '.' if present (the whole name can be used)
					int firstDot = hostName.indexOf('.');
					if (firstDot == -1) {
						contentIdDomain = IXRETIA_DOMAIN;
					} else {
						contentIdDomain = hostName.substring(firstDot + 1); 
					}
				} catch (UnknownHostException e) {
					// we do not expect error here
					log.debug(e);
					contentIdDomain = IXRETIA_DOMAIN;
				}
			}
		} else {
			// default value for wsi flag
			wsi = true;
			
			// default value for content id domain
			contentIdDomain = IXRETIA_DOMAIN;
		}
	}

    /**
     * Only clears the flag; the next call runs configure again and overwrites wsi and the domain.
     */
    public static void cleanConfiguration() {
        configured = false;
    }

    public static String removeCidPrefix(String pid) {
        // Strips one leading, case-sensitive "cid:"; null passes through. "cid:abc" gives "abc".
        if (pid != null && pid.startsWith(CID_PREFIX)) {
            pid = pid.substring(CID_PREFIX_LEGTH);
        }
        return pid;
    }
}
