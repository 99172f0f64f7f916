/*
 * Holds the ordered child elements of a governance assertions sequence in the policy namespace and
 * maps each one onto typed accessors over the XMLBeans store. Ten assertion kinds are single
 * elements with get, set and addNew methods; XPathFilter alone repeats and gets indexed array
 * methods. Each method takes the store's monitor lock, calls check_orphaned, then finds, adds,
 * inserts or removes children by qualified name, so calls on one tree are serialized. Getters
 * return null for a missing single element, while indexed XPathFilter access throws
 * IndexOutOfBoundsException for a missing position.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionsSequence;
import com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic;
import com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest;
import com.ixretia.schemas.ws.x2005.x04.policy.Https;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilter;
import com.ixretia.schemas.ws.x2005.x04.policy.MessageSize;
import com.ixretia.schemas.ws.x2005.x04.policy.Monitoring;
import com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder;
import com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit;
import com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging;
import com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity;
import com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class GovernanceAssertionsSequenceImpl extends XmlComplexContentImpl implements GovernanceAssertionsSequence
{
    /**
     * These are the child element names. All share the policy namespace, and store lookups compare
     * the namespace and the local part together, so an element with the right local name in
     * another namespace is not found.
     */
    private static final QName MESSAGESIZE = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "MessageSize");
    private static final QName THREADLIMIT = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "ThreadLimit");
    private static final QName XPATHFILTER = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "XPathFilter");
    private static final QName MONITORING = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "Monitoring");
    private static final QName HTTPBASIC = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "HttpBasic");
    private static final QName HTTPDIGEST = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "HttpDigest");
    private static final QName HTTPS = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "Https");
    private static final QName IPFILTER = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "IPFilter");
    private static final QName SITEMINDER = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "SiteMinder");
    /**
     * These two local names carry a hyphen, unlike the Java accessor names WSSecurity and
     * WSReliableMessaging, so the constant, not the method name, decides which element matches.
     */
    private static final QName WSSECURITY = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "WS-Security");
    private static final QName WSRELIABLEMESSAGING = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "WS-ReliableMessaging");

    public GovernanceAssertionsSequenceImpl(SchemaType sType)
    {
        super(sType);
    }

    public MessageSize getMessageSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            MessageSize target = null;
            // Index 0 means only the first MessageSize child is read; the result is null if there
            // is none.
            target = (MessageSize)get_store().find_element_user(MESSAGESIZE, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setMessageSize(MessageSize messageSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            MessageSize target = null;
            target = (MessageSize)get_store().find_element_user(MESSAGESIZE, 0);
            // Reuses the first existing MessageSize or appends one, then overwrites its content
            // with the argument, so repeated calls do not add more children.
            if (target == null)
            {
                target = (MessageSize)get_store().add_element_user(MESSAGESIZE);
            }
            target.set(messageSize);
        }
    }

    public MessageSize addNewMessageSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            MessageSize target = null;
            // Appends a new, empty MessageSize child and returns it for the caller to fill; it
            // does not check for an existing one, and getMessageSize keeps returning the first.
            target = (MessageSize)get_store().add_element_user(MESSAGESIZE);
            return target;
        }
    }

    public ThreadLimit getThreadLimit()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ThreadLimit target = null;
            // Uses the same lookup rule as MessageSize: the first ThreadLimit child or null.
            target = (ThreadLimit)get_store().find_element_user(THREADLIMIT, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setThreadLimit(ThreadLimit threadLimit)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ThreadLimit target = null;
            // Find-or-append runs before setting, so a tree with no ThreadLimit gains one here and
            // a tree with one keeps it in place.
            target = (ThreadLimit)get_store().find_element_user(THREADLIMIT, 0);
            if (target == null)
            {
                target = (ThreadLimit)get_store().add_element_user(THREADLIMIT);
            }
            target.set(threadLimit);
        }
    }

    public ThreadLimit addNewThreadLimit()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ThreadLimit target = null;
            // Appends unconditionally; after two calls, getThreadLimit still sees only the first.
            target = (ThreadLimit)get_store().add_element_user(THREADLIMIT);
            return target;
        }
    }

    public XPathFilter[] getXPathFilterArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Collects every XPathFilter child in document order; an empty list gives a
            // zero-length array, never null.
            List targetList = new ArrayList();
            get_store().find_all_element_users(XPATHFILTER, targetList);
            // The array is sized from the list, so for example three filters give a length-3 array
            // that toArray fills in place.
            XPathFilter[] result = new XPathFilter[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    public XPathFilter getXPathFilterArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XPathFilter target = null;
            // Reads the i-th XPathFilter, counted among XPathFilter siblings only; with two
            // filters, i = 2 finds nothing.
            target = (XPathFilter)get_store().find_element_user(XPATHFILTER, i);
            if (target == null)
            {
                // A missing index becomes IndexOutOfBoundsException instead of a null result,
                // unlike the single-element getters.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    public int sizeOfXPathFilterArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts XPathFilter children only; other assertion elements in the same sequence are
            // not included, so this is the valid index bound for the indexed methods.
            return get_store().count_elements(XPATHFILTER);
        }
    }

    public void setXPathFilterArray(XPathFilter[] xPathFilterArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Delegates to the XMLBeans helper, which makes the XPathFilter children match the
            // given array in length and content.
            arraySetterHelper(xPathFilterArray, XPATHFILTER);
        }
    }

    public void setXPathFilterArray(int i, XPathFilter xPathFilter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XPathFilter target = null;
            // Unlike the single-element setters, this never appends, so the i-th filter must
            // already exist.
            target = (XPathFilter)get_store().find_element_user(XPATHFILTER, i);
            if (target == null)
            {
                throw new IndexOutOfBoundsException();
            }
            // Overwrites the content of the existing i-th filter with the argument.
            target.set(xPathFilter);
        }
    }

    public XPathFilter insertNewXPathFilter(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XPathFilter target = null;
            // Inserts before the current i-th XPathFilter; with filters at 0 and 1, inserting at 0
            // moves them to 1 and 2 and returns the new empty one at 0.
            target = (XPathFilter)get_store().insert_element_user(XPATHFILTER, i);
            return target;
        }
    }

    public XPathFilter addNewXPathFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XPathFilter target = null;
            // Appends after the last XPathFilter, so the new one's index equals the
            // sizeOfXPathFilterArray value from before the call.
            target = (XPathFilter)get_store().add_element_user(XPATHFILTER);
            return target;
        }
    }

    public void removeXPathFilter(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the i-th XPathFilter; later filters shift down one index, so indexes held by
            // callers past i become stale.
            get_store().remove_element(XPATHFILTER, i);
        }
    }

    public Monitoring getMonitoring()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Monitoring target = null;
            // Returns the first Monitoring child or null; a later duplicate is not visible through
            // this getter.
            target = (Monitoring)get_store().find_element_user(MONITORING, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setMonitoring(Monitoring monitoring)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Monitoring target = null;
            // Find-or-append, then overwrite, the same as for MessageSize.
            target = (Monitoring)get_store().find_element_user(MONITORING, 0);
            if (target == null)
            {
                target = (Monitoring)get_store().add_element_user(MONITORING);
            }
            target.set(monitoring);
        }
    }

    public Monitoring addNewMonitoring()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Monitoring target = null;
            // Appends a fresh Monitoring child without checking for one already present.
            target = (Monitoring)get_store().add_element_user(MONITORING);
            return target;
        }
    }

    public HttpBasic getHttpBasic()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            // Returns the first HttpBasic child, or null when the sequence holds none.
            target = (HttpBasic)get_store().find_element_user(HTTPBASIC, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setHttpBasic(HttpBasic httpBasic)
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            // Find-or-append, so the setter also works on a sequence that has no HttpBasic yet.
            target = (HttpBasic)get_store().find_element_user(HTTPBASIC, 0);
            if (target == null)
            {
                target = (HttpBasic)get_store().add_element_user(HTTPBASIC);
            }
            target.set(httpBasic);
        }
    }

    public HttpBasic addNewHttpBasic()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            // Appends an empty HttpBasic child and returns it for filling.
            target = (HttpBasic)get_store().add_element_user(HTTPBASIC);
            return target;
        }
    }

    public HttpDigest getHttpDigest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            // Returns the first HttpDigest child or null.
            target = (HttpDigest)get_store().find_element_user(HTTPDIGEST, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setHttpDigest(HttpDigest httpDigest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            // An existing HttpDigest is reused, so its position among the sequence's children
            // stays the same.
            target = (HttpDigest)get_store().find_element_user(HTTPDIGEST, 0);
            if (target == null)
            {
                target = (HttpDigest)get_store().add_element_user(HTTPDIGEST);
            }
            target.set(httpDigest);
        }
    }

    public HttpDigest addNewHttpDigest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            // Appends unconditionally, like the other addNew methods.
            target = (HttpDigest)get_store().add_element_user(HTTPDIGEST);
            return target;
        }
    }

    public Https getHttps()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            // Returns the first Https child or null.
            target = (Https)get_store().find_element_user(HTTPS, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setHttps(Https https)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            // Find-or-append before overwriting with the argument.
            target = (Https)get_store().find_element_user(HTTPS, 0);
            if (target == null)
            {
                target = (Https)get_store().add_element_user(HTTPS);
            }
            target.set(https);
        }
    }

    public Https addNewHttps()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            // Appends an empty Https child and returns it.
            target = (Https)get_store().add_element_user(HTTPS);
            return target;
        }
    }

    public IPFilter getIPFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            // Returns the first IPFilter child or null; unlike XPathFilter, this element has no
            // indexed access.
            target = (IPFilter)get_store().find_element_user(IPFILTER, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setIPFilter(IPFilter ipFilter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            // Find-or-append, then overwrite the element's content.
            target = (IPFilter)get_store().find_element_user(IPFILTER, 0);
            if (target == null)
            {
                target = (IPFilter)get_store().add_element_user(IPFILTER);
            }
            target.set(ipFilter);
        }
    }

    public IPFilter addNewIPFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            // Appends an empty IPFilter child without checking for an existing one.
            target = (IPFilter)get_store().add_element_user(IPFILTER);
            return target;
        }
    }

    public SiteMinder getSiteMinder()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SiteMinder target = null;
            // Returns the first SiteMinder child or null.
            target = (SiteMinder)get_store().find_element_user(SITEMINDER, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setSiteMinder(SiteMinder siteMinder)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SiteMinder target = null;
            // Find-or-append, so a sequence without SiteMinder gains one.
            target = (SiteMinder)get_store().find_element_user(SITEMINDER, 0);
            if (target == null)
            {
                target = (SiteMinder)get_store().add_element_user(SITEMINDER);
            }
            target.set(siteMinder);
        }
    }

    public SiteMinder addNewSiteMinder()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SiteMinder target = null;
            // Appends an empty SiteMinder child and returns it.
            target = (SiteMinder)get_store().add_element_user(SITEMINDER);
            return target;
        }
    }

    public WSSecurity getWSSecurity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSSecurity target = null;
            // Looks the element up under the hyphenated local name WS-Security; the result is null
            // when it is absent.
            target = (WSSecurity)get_store().find_element_user(WSSECURITY, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setWSSecurity(WSSecurity wsSecurity)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSSecurity target = null;
            // Find-or-append on the hyphenated name, then overwrite the content.
            target = (WSSecurity)get_store().find_element_user(WSSECURITY, 0);
            if (target == null)
            {
                target = (WSSecurity)get_store().add_element_user(WSSECURITY);
            }
            target.set(wsSecurity);
        }
    }

    public WSSecurity addNewWSSecurity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSSecurity target = null;
            // Appends a new empty element named WS-Security.
            target = (WSSecurity)get_store().add_element_user(WSSECURITY);
            return target;
        }
    }

    public WSReliableMessaging getWSReliableMessaging()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSReliableMessaging target = null;
            // Looks the element up under WS-ReliableMessaging; the result is null when it is
            // absent.
            target = (WSReliableMessaging)get_store().find_element_user(WSRELIABLEMESSAGING, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setWSReliableMessaging(WSReliableMessaging wsReliableMessaging)
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSReliableMessaging target = null;
            // Find-or-append before overwriting, as for the other single elements.
            target = (WSReliableMessaging)get_store().find_element_user(WSRELIABLEMESSAGING, 0);
            if (target == null)
            {
                target = (WSReliableMessaging)get_store().add_element_user(WSRELIABLEMESSAGING);
            }
            target.set(wsReliableMessaging);
        }
    }

    public WSReliableMessaging addNewWSReliableMessaging()
    {
        synchronized (monitor())
        {
            check_orphaned();
            WSReliableMessaging target = null;
            // Appends an empty WS-ReliableMessaging child and returns it without checking for an
            // existing one.
            target = (WSReliableMessaging)get_store().add_element_user(WSRELIABLEMESSAGING);
            return target;
        }
    }
}
