package org.ixretia.uddi.client.subscription.listener.v3;

import org.ixretia.uddi.client.subscription.listener.v3.struct.Notify_subscriptionListener;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;

/**
 * Interface of a program receiving notifications.
 * This interface is implemented by service representing target of subscription notifications.
 */
public interface UDDI_SubscriptionListener_PortType {
    /** 
     *  This service is called by UDDI Business Registry to deliver subscription
     * match information according to the subscription terms. In order to effect
     * notification delivery, a service must be implemented that exposes the
     * SOAP stub below and its associated wsdl binding and port.
     */
    public DispositionReport
        notify_subscriptionListener(
            Notify_subscriptionListener
                notify_subscriptionListener
        )
        throws UDDIException;
}
