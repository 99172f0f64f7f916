/*
 * Keeps an ordered list of handler info records for one chain and builds JAX-RPC HandlerChain
 * objects from it on demand, one per direction bitmask. Each built chain is cached and reused
 * until the cache is cleared. Every registration or removal clears the cache, and so does any
 * property change reported by a registered info, because this object listens to each one. Chains
 * are built from the repository's default client or server handlers followed by this object's own
 * infos. getHandlers exposes a live List view that wraps plain HandlerInfo objects before
 * registering them.
 */
package com.ixretia.wasp.rpc.handler;

import com.garnetor.debug.Category;
import com.garnetor.wasp.classloader.ContextClassLoaderHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.HandlerInfo;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.handler.HandlerChainFactory;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;

public class HandlerChainRepresentationImpl implements
		HandlerRepository.HandlerChainRepresentation, PropertyChangeListener {

	private static final Category cat = Category
			.getCategory(HandlerChainRepresentationImpl.class.getName());

	// keep <class_implementation_name, Handler instance>
	private Map clazzTohandlerInstance = new HashMap(11, 0.75F);

	// keep JAX-RPC HandlerChain object representing registred handlers
	// the key is direction (request / response)
	private Map directionToHandlerChain = new HashMap(11, 0.75F);

	// keep also list of HandlerInfo objects
	private List handlerInfos = new ArrayList();

	/**
	 * Set once by setRegistered and never reset by the code here.
	 */
	private boolean registered = false;

	/**
	 * Looked up in the Context at construction and used only to fetch the default client or server
	 * handler chains.
	 */
	private HandlerRepository handlerRep;

	public HandlerChainRepresentationImpl() {
		handlerRep = (HandlerRepository) Context
				.getInstance("wasp.core.jaxrpc_handler_repository");
	}

	/**
	 * Appends the infos and subscribes to their property changes so later edits clear the cache.
	 * Unlike registerHandler, it does not set a handler instance on them.
	 */
	public void registerHandlers(List handlers) {
		handlerInfos.addAll(handlers);
		addPropertyRegistration(handlers);
		registryRecordChanged();
	}

	/**
	 * Clearing the cache makes the next getHandlerChain(direction, processingType) rebuild. It
	 * locks the same map as that lazy build, so a clear never interleaves with a build.
	 */
	private void registryRecordChanged() {

		synchronized (directionToHandlerChain) {
			directionToHandlerChain.clear();
		}
	}

	/**
	 * Returns only a cached chain: null if none was built for this direction or the cache was
	 * cleared since.
	 */
	public HandlerChain getHandlerChain(int direction) {
		return (HandlerChain) directionToHandlerChain.get(new Integer(direction));
	}

	/**
	 * Determine all informations for handler associated with direction
	 * provided.
	 * 
	 * @param direction
	 * @param defaultHandlerInfos
	 *            list of default handler informations
	 * @param processingType
	 *            client / server
	 * @return JAX-RPC HandlerChain object
	 */
	private HandlerChain buildChain(int direction, List defaultHandlerInfos,
			int processingType) {

		Map iNameToInPosition = new HashMap();
		Map iNameToOutPosition = new HashMap();
		Map iNameToFaultPosition = new HashMap();

		// The local list shadows the field. Defaults come first, so they get the lower positions
		// in every direction.
		List handlerInfos = new ArrayList();
		handlerInfos.addAll(defaultHandlerInfos);
		handlerInfos.addAll(this.handlerInfos);

		// Instance names of the included handlers, in the same order as resultHandlerInfos.
		List currentPositionToRealPosition = new ArrayList();

		List resultHandlerInfos = new ArrayList();

		// Counters start at -1 so the first handler carrying a bit gets position 0.
		int inPosition = -1;
		int outPosition = -1;
		int faultPosition = -1;

		for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
			WaspHandlerInfo handlerInfo = (WaspHandlerInfo) it.next();

			// An info is included when its direction has every bit of the requested one. For a
			// request of 12, an info with direction 13 is included (13 & 12 = 12), but one with
			// direction 4 is not.
			if ((handlerInfo.getDirection() & direction) == direction) {
				resultHandlerInfos.add(handlerInfo);
				currentPositionToRealPosition
						.add(((WaspHandlerInfoImpl) handlerInfo)
								.getInstanceName());
			}

			// specify position into in-out soap tree
			if ((handlerInfo.getDirection() & 1) == 1) {
				// Positions are counted over all infos, not just included ones. For directions [1,
				// 3, 2], the in positions are 0 and 1 for the first two, and the out positions are
				// 0 and 1 for the last two.
				inPosition++;
				iNameToInPosition.put(
						((WaspHandlerInfoImpl) handlerInfo).getInstanceName(),
						new Integer(inPosition));
			}
			if ((handlerInfo.getDirection() & 2) == 2) {
				outPosition++;
				iNameToOutPosition.put(
						((WaspHandlerInfoImpl) handlerInfo).getInstanceName(),
						new Integer(outPosition));
			}
			// A fault position is counted only when bits 4 and 8 are both set.
			if ((handlerInfo.getDirection() & 0xc) == 12) {
				faultPosition++;
				iNameToFaultPosition.put(
						((WaspHandlerInfoImpl) handlerInfo).getInstanceName(),
						new Integer(faultPosition));
			}
		}

		HandlerRepository.DirectionPositionEntry[] directionPostitions = new HandlerRepository.DirectionPositionEntry[resultHandlerInfos.size()];

		int index = 0;
		for (Iterator it = resultHandlerInfos.iterator(); it.hasNext();) {
			WaspHandlerInfoImpl hInfo = (WaspHandlerInfoImpl) it.next();

			Integer inPositionI = (Integer) iNameToInPosition.get(hInfo
					.getInstanceName());
			Integer outPositionI = (Integer) iNameToOutPosition.get(hInfo
					.getInstanceName());
			Integer faultPositionI = (Integer) iNameToFaultPosition.get(hInfo
					.getInstanceName());

			// The counters are reused. A handler with no position in some direction keeps the
			// previous entry's value, or, for the first entry, the final count from the loop
			// above.
			if (inPositionI != null)
				inPosition = inPositionI.intValue();
			if (outPositionI != null)
				outPosition = outPositionI.intValue();
			if (faultPositionI != null)
				faultPosition = faultPositionI.intValue();

			// The constructor takes out, in, fault in that order, not the order in which they are
			// computed.
			directionPostitions[index++] = new HandlerRepository.DirectionPositionEntry(
					outPosition, inPosition, faultPosition);
		}

		javax.xml.rpc.handler.HandlerChain chain = HandlerChainFactory
				.newInstance(resultHandlerInfos, currentPositionToRealPosition,
						clazzTohandlerInstance, processingType,
						directionPostitions);

		return chain;

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (Iterator chainIT = handlerInfos.iterator(); chainIT.hasNext();) {
			sb.append(chainIT.next());
		}

		return sb.toString();
	}

	public int getHandlersCount() {
		return handlerInfos.size();
	}

	/**
	 * Indexes this object's own list only, without the defaults. An out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public WaspHandlerInfo getHandler(int position) {
		return (WaspHandlerInfo) handlerInfos.get(position);
	}

	/**
	 * Return the cached JAX-RPC HandlerChain object for the direction, building
	 * it (with the default client / server handlers) when not cached yet.
	 * 
	 * @param direction
	 * @return JAX-RPC HandlerChain object
	 */
	public HandlerChain getHandlerChain(int direction, int processingType) {
		HandlerChain handlerChain;
		// The lookup, build and store all happen under one lock, so concurrent callers build at
		// most one chain per direction between cache clears. A processingType of 1 selects the
		// client defaults; any other value selects the server defaults.
		synchronized (directionToHandlerChain) {
			handlerChain = getHandlerChain(direction);
			if (handlerChain == null) {

				HandlerRepository.HandlerChainRepresentation defaultEntry;
				if (processingType == 1) {
					defaultEntry = handlerRep
							.getHandlerChain("DefaultClientHandlers");
				} else {
					defaultEntry = handlerRep
							.getHandlerChain("DefaultServerHandlers");
				}

				handlerChain = buildChain(direction, defaultEntry.getHandlers(),
						processingType);
				directionToHandlerChain.put(new Integer(direction),
						handlerChain);
			}
		}

		return handlerChain;
	}

	/**
	 * -1 means append.
	 */
	public int registerHandler(WaspHandlerInfo handler) {
		return registerHandler(handler, -1);
	}

	/**
	 * The handler instance is taken from the info itself.
	 */
	public int registerHandler(WaspHandlerInfo handler, int position) {
		return registerHandler(handler,
				((WaspHandlerInfoImpl) handler).getHandlerInstance(), position);
	}

	public int registerHandler(WaspHandlerInfo info, Handler handler,
			int position) {

		// Any position other than -1 inserts and shifts later entries. ArrayList throws if the
		// position is out of range.
		if (position == -1) {
			handlerInfos.add(info);
		} else {
			handlerInfos.add(position, info);
		}

		((WaspHandlerInfoImpl) info).addPropertyChangeListener(this);
		((WaspHandlerInfoImpl) info).setHandlerInstance(handler);

		registryRecordChanged();

		// Returns the index of the first equal entry, which may come before the one just added if
		// an equal info was already present.
		return handlerInfos.indexOf(info);
	}

	public int registerHandlerBC(WaspHandlerInfo handlerInfo, int position,
			boolean updateExisting) {

		// Only for direction 12: if an entry with the same non-null instance name and direction 12
		// exists, its index is returned and nothing is added. Other directions always register.
		if (handlerInfo.getDirection() == 12) {

			synchronized (handlerInfos) {
				for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
					WaspHandlerInfoImpl info = (WaspHandlerInfoImpl) it.next();
					String instanceName = ((WaspHandlerInfoImpl) handlerInfo)
							.getInstanceName();
					if ((instanceName != null)
							&& instanceName.equals(info.getInstanceName())
							&& (info.getDirection() == 12)) {
						return handlerInfos.indexOf(info);
					}
				}

			}
		}

		return registerHandler(handlerInfo, position);
	}

	/**
	 * Removes every info whose name and exact direction match. The cache is cleared even when
	 * nothing matched. A null hpName throws NullPointerException.
	 */
	public void unregisterHandlerBC(String hpName, int direction) {

		synchronized (handlerInfos) {
			for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
				WaspHandlerInfoImpl info = (WaspHandlerInfoImpl) it.next();
				if (hpName.equals(info.getInstanceName())) {
					if (info.getDirection() == direction) {
						it.remove();
					}
				}

			}
		}
		registryRecordChanged();
	}

	@Override
	public boolean unregisterHandler(WaspHandlerInfo handler) {
		return unregisterHandlerInfo(handler);
	}

	/**
	 * Package-private so the list wrapper can call it. The cache is cleared before the removal,
	 * whether or not the info was present.
	 */
	boolean unregisterHandlerInfo(HandlerInfo handler) {

		registryRecordChanged();

		return handlerInfos.remove(handler);
	}

	public boolean removeHandler(int position) {

		// A bad position throws here, before the cache is touched. The removal then drops the
		// first entry equal to that info.
		WaspHandlerInfo handlerInfo = getHandler(position);

		registryRecordChanged();
		return handlerInfos.remove(handlerInfo);
	}

	/**
	 * Returns the backing list itself. Changes made through it do not clear the cache.
	 */
	public List getHandlerInfos() {
		return handlerInfos;
	}

	/**
	 * A new wrapper on each call, so its original-to-wrapped mapping lasts only as long as that
	 * wrapper.
	 */
	public List getHandlers() {
		return new HandlerInfoListWrapper(this);
	}

	/**
	 * Appends to the current list rather than replacing it. Plain HandlerInfo objects are wrapped
	 * first.
	 */
	public void setHandlers(List handlerInfos) {

		for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
			WaspHandlerInfo info = (WaspHandlerInfo) HandlerInfoListWrapper
					.createHandlerInfoToInternal(it.next());
			registerHandler(info);
		}
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered() {
		registered = true;
	}

	private void releaseInstances() {

		// Destroys each cached instance, then empties the map, all under the map's lock.
		synchronized (clazzTohandlerInstance) {
			for (Iterator it2 = clazzTohandlerInstance.keySet().iterator(); it2
					.hasNext();) {
				Handler handler = (Handler) clazzTohandlerInstance.get(it2
						.next());
				destroyHandler(handler);
			}
			clazzTohandlerInstance.clear();
		}
	}

	private void destroyHandler(Handler handler) {
		// The handler's own class loader becomes the context loader for destroy. The finally block
		// restores the original even if destroy throws.
		ClassLoader origCtxCl = ContextClassLoaderHelper
				.prepareContextClassLoaderByObject(handler);
		try {
			handler.destroy();
		} finally {
			ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
		}
	}

	public void destroy() {
		releaseInstances();
	}

	/**
	 * A change to any registered info invalidates every cached chain.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		registryRecordChanged();
	}

	private void addPropertyRegistration(List handlerInfos) {
		for (Iterator it = handlerInfos.iterator(); it.hasNext();) {
			WaspHandlerInfoImpl info = (WaspHandlerInfoImpl) it.next();
			info.addPropertyChangeListener(this);
		}
	}

	/**
	 * The copy shares the same info objects and handler instances but starts with an empty cache
	 * and registered set to false. Each shared info then notifies both objects.
	 */
	public synchronized Object clone() {

		HandlerChainRepresentationImpl chain = new HandlerChainRepresentationImpl();
		chain.clazzTohandlerInstance.putAll(clazzTohandlerInstance);
		chain.handlerInfos.addAll(handlerInfos);

		for (Iterator it = chain.handlerInfos.iterator(); it.hasNext();) {
			WaspHandlerInfoImpl info = (WaspHandlerInfoImpl) it.next();
			info.addPropertyChangeListener(chain);
		}

		return chain;
	}

	/**
	 * A live List view: reads delegate to the owner's list, while add, remove and clear go through
	 * the owner so the cache is cleared.
	 */
	private static class HandlerInfoListWrapper implements List {

		private HandlerChainRepresentationImpl observer;
		private HashMap handlerInfoToInternal = new HashMap(3, 0.75f);

		public HandlerInfoListWrapper(
				HandlerChainRepresentationImpl observer) {
			this.observer = observer;
		}

		public int size() {
			return observer.handlerInfos.size();
		}

		public boolean isEmpty() {
			return observer.handlerInfos.isEmpty();
		}

		public Iterator iterator() {
			return observer.handlerInfos.iterator();
		}

		public Object[] toArray() {
			return observer.handlerInfos.toArray();
		}

		public Object[] toArray(Object[] objects) {
			return observer.handlerInfos.toArray(objects);
		}

		public boolean add(Object o) {
			// Wraps the object and remembers original-to-wrapped, so a later remove or indexOf
			// with the original finds the wrapped entry.
			observer.registerHandler((WaspHandlerInfo) registerHandlerInfo(o));
			return true;
		}

		public boolean remove(Object o) {
			synchronized (handlerInfoToInternal) {
				Object toBeRemoved = handlerInfoToInternal(o);
				return observer.unregisterHandlerInfo((HandlerInfo) toBeRemoved);
			}
		}

		public boolean contains(Object o) {
			// Checks the raw object without the mapping, unlike containsAll and indexOf.
			return observer.handlerInfos.contains(o);
		}

		public boolean containsAll(Collection collection) {
			for (Iterator it = collection.iterator(); it.hasNext();) {
				boolean ret = observer.handlerInfos
						.contains(handlerInfoToInternal(it.next()));
				if (!ret) {
					return false;
				}
			}
			return true;
		}

		public boolean addAll(Collection collection) {
			throw new UnsupportedOperationException();
		}

		public boolean addAll(int index, Collection collection) {
			throw new UnsupportedOperationException();
		}

		public boolean removeAll(Collection collection) {
			throw new UnsupportedOperationException();
		}

		public boolean retainAll(Collection collection) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Empties the mapping and the owner's list and clears the cache. Listeners stay attached
		 * to the removed infos.
		 */
		public void clear() {
			synchronized (handlerInfoToInternal) {
				handlerInfoToInternal.clear();
			}
			observer.handlerInfos.clear();
			observer.registryRecordChanged();
		}

		public Object get(int index) {
			return observer.handlerInfos.get(index);
		}

		public Object set(int index, Object o) {
			throw new UnsupportedOperationException();
		}

		public void add(int index, Object o) {
			throw new UnsupportedOperationException();
		}

		public Object remove(int index) {
			throw new UnsupportedOperationException();
		}

		public int indexOf(Object o) {
			return observer.handlerInfos.indexOf(handlerInfoToInternal(o));
		}

		public int lastIndexOf(Object o) {
			return observer.handlerInfos.lastIndexOf(handlerInfoToInternal(o));
		}

		public ListIterator listIterator() {
			return observer.handlerInfos.listIterator();
		}

		public ListIterator listIterator(int index) {
			return observer.handlerInfos.listIterator(index);
		}

		public List subList(int fromIndex, int toIndex) {
			return observer.handlerInfos.subList(fromIndex, toIndex);
		}

		private Object registerHandlerInfo(Object handlerInfo) {
			Object ret = createHandlerInfoToInternal(handlerInfo);

			synchronized (handlerInfoToInternal) {
				handlerInfoToInternal.put(handlerInfo, ret);
			}

			return ret;
		}

		/**
		 * Static so setHandlers can reuse it. Objects that are not HandlerInfo are returned
		 * unchanged.
		 */
		static Object createHandlerInfoToInternal(Object handlerInfo) {
			Object ret = handlerInfo;
			if (handlerInfo instanceof HandlerInfo) {
				ret = new WaspHandlerInfoImpl((HandlerInfo) handlerInfo);
			}

			return ret;
		}

		private Object handlerInfoToInternal(Object handlerInfo) {
			Object ret;
			synchronized (handlerInfoToInternal) {
				ret = handlerInfoToInternal.get(handlerInfo);
			}
			// With no recorded mapping, the object itself is used for lookups.
			if (ret == null) {
				ret = handlerInfo;
			}

			return ret;
		}
	}

}
