package org.ixretia.wasp.rpc.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.MessageContext;

import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;

/**
 * The JAX-RPC handler chain of one direction. Requests go through the handlers in order and
 * responses and faults in reverse order; the positioned methods run part of the chain, so
 * processing can resume at a stored position.
 */
public class WaspHandlerChain extends ArrayList implements HandlerChain {

    private List instanceNames;
    private HandlerRepository.DirectionPositionEntry[] positions;
    private String[] roles = new String[0];

    /** The message context property holding the index of the handler being run (a bookmark resumes after it). */
    public static final String POSITION_PROPERTY = "wasp.handler.chain.position";

    /**
     * Creates an empty chain; the names and positions describe the handlers added later, by
     * position.
     */
    public WaspHandlerChain(List instanceNames, HandlerRepository.DirectionPositionEntry[] positions) {
        this.instanceNames = instanceNames;
        this.positions = positions;
    }

    /**
     * Runs all handlers on the request.
     */
    public boolean handleRequest(MessageContext context) {
        return handleRequest(context, 0);
    }

    /**
     * Runs the handlers from the position to the end on the request; stops and returns false when
     * a handler returns false.
     */
    public boolean handleRequest(MessageContext context, int fromPosition) {
        return handleRequest(context, fromPosition, -1);
    }

    /**
     * Runs the handlers at positions fromPosition to toPosition (-1 for the last one) on the
     * request; stops and returns false when a handler returns false.
     */
    public boolean handleRequest(MessageContext context, int fromPosition, int toPosition) {
        passRoles(context);
        for (int i = Math.max(fromPosition, 0); i <= upper(toPosition); i++) {
            context.setProperty(POSITION_PROPERTY, new Integer(i));
            if (!getHandler(i).handleRequest(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs all handlers, last first, on the response.
     */
    public boolean handleResponse(MessageContext context) {
        return handleResponse(context, 0, -1);
    }

    /**
     * Runs the handlers at positions fromPosition to toPosition (-1 for the last one), last
     * first, on the response; stops and returns false when a handler returns false.
     */
    public boolean handleResponse(MessageContext context, int fromPosition, int toPosition) {
        passRoles(context);
        for (int i = upper(toPosition); i >= Math.max(fromPosition, 0); i--) {
            context.setProperty(POSITION_PROPERTY, new Integer(i));
            if (!getHandler(i).handleResponse(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs all handlers, last first, on the fault.
     */
    public boolean handleFault(MessageContext context) {
        return handleFault(context, 0, -1);
    }

    /**
     * Runs the handlers at positions fromPosition to toPosition (-1 for the last one), last
     * first, on the fault; stops and returns false when a handler returns false.
     */
    public boolean handleFault(MessageContext context, int fromPosition, int toPosition) {
        passRoles(context);
        for (int i = upper(toPosition); i >= Math.max(fromPosition, 0); i--) {
            context.setProperty(POSITION_PROPERTY, new Integer(i));
            if (!getHandler(i).handleFault(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing: the handlers are initialized with their own handler infos when the chain is
     * built.
     */
    public void init(Map config) {
    }

    /**
     * Destroys the handlers and empties the chain.
     */
    public void destroy() {
        for (int i = 0; i < size(); i++) {
            getHandler(i).destroy();
        }
        clear();
    }

    /**
     * Returns the SOAP actor roles the chain acts in.
     */
    public String[] getRoles() {
        return roles;
    }

    /**
     * Sets the SOAP actor roles the chain acts in.
     */
    public void setRoles(String[] soapActorNames) {
        this.roles = soapActorNames == null ? new String[0] : soapActorNames;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("WaspHandlerChain[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(instanceNames != null && i < instanceNames.size() ? instanceNames.get(i) : get(i));
            if (positions != null && i < positions.length) {
                sb.append(" (").append(positions[i]).append(')');
            }
        }
        return sb.append(']').toString();
    }

    /**
     * Gives the chain's roles to the context, so that its handlers see them.
     */
    private void passRoles(MessageContext context) {
        if (context instanceof WaspSOAPMessageContext) {
            ((WaspSOAPMessageContext) context).setRoles(roles);
        }
    }

    private Handler getHandler(int position) {
        return (Handler) get(position);
    }

    private int upper(int toPosition) {
        return toPosition < 0 || toPosition >= size() ? size() - 1 : toPosition;
    }
}
