/*
 * Stand-in for a subscriber's listener service (a UDDI registry calls it; the subscriber program
 * is not in the tree), written from UDDI_SubscriptionListener_PortType: the registry endpoint
 * serves it over SOAP for the notify_subscriptionListener requests of the urn:uddi-org:subr_v3
 * namespace.
 */
package com.ixretia.uddi.subscription.listener;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.subscription.listener.v3.UDDI_SubscriptionListener_PortType;
import org.ixretia.uddi.client.subscription.listener.v3.struct.Notify_subscriptionListener;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.uddi.client.v3.struct.ErrInfo;
import org.ixretia.uddi.client.v3.struct.Result;

/**
 * Keeps the subscription results it is notified of and answers each notification with a
 * dispositionReport of E_success whose text names the subscription and how many notifications
 * it has received; a notification without its results list is E_invalidValue.
 */
public class SubscriptionListenerImpl implements UDDI_SubscriptionListener_PortType {

    private static final SubscriptionListenerImpl instance = new SubscriptionListenerImpl();

    private final List received = new ArrayList();

    public static UDDI_SubscriptionListener_PortType getApiInstance() {
        return instance;
    }

    public synchronized DispositionReport notify_subscriptionListener(Notify_subscriptionListener body) throws UDDIException {
        SubscriptionResultsList results = body.getSubscriptionResultsList();
        try {
            body.check();
            if (results == null) {
                throw new UDDIException(UDDIException.E_invalidValue, "The notification has no subscriptionResultsList.");
            }
            received.add(results.clone());
            String key = results.getSubscription() == null ? null : results.getSubscription().getSubscriptionKey();
            Result result = new Result();
            result.setErrno(UDDIException.E_success);
            result.setErrInfo(new ErrInfo("E_success", "Notification " + received.size() + " of subscription " + key + " received."));
            DispositionReport report = new DispositionReport();
            report.addResult(result);
            return report;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        } catch (CloneNotSupportedException e) {
            throw new UDDIException(e);
        }
    }
}
