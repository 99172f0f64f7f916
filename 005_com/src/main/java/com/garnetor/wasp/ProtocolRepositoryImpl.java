/*
 * Keeps a registry from protocol names to handler classes, filled by load() from the
 * configurator's "protocol" top entries and later edited through registerProtocol and
 * unregisterProtocol. A lookup builds a fresh MessageFactory by reflective instantiation of the
 * registered class, using defaultProtocol when the name is null. A reverse map from class to name
 * answers getProtocolHandlerName. load() creates both maps, so it must run before most other
 * methods. It also picks the default protocol and then publishes the repository as an initial
 * reference.
 */
package com.garnetor.wasp;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.ProtocolConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.ProtocolHandler;
import org.garnetor.wasp.ProtocolRepository;
import org.garnetor.wasp.UnknownProtocolException;
import org.ixretia.wasp.IWasp;

public class ProtocolRepositoryImpl
   implements ProtocolRepository, Module{
   private static final Category cat = Category.getCategory("com.garnetor.wasp.ProtocolRepositoryImpl");

   //protocol name -> class
   Map/*<String,Class>*/ protocolHandlers;
   /**
    * Reverse of protocolHandlers. If one class is stored under two names, this map keeps only the
    * name written last.
    */
   Map/*<Class,String>*/ protocolHandlerNames;

   /**
    * Set by load() or setDefaultProtocol. load() may leave it naming a protocol that is not
    * registered, and in that case it only logs.
    */
   private String defaultProtocol;

   // Repository methods
   public ProtocolHandler getProtocolHandler(String protocol) throws UnknownProtocolException {
      try{
         // The registered class must yield an object that is both a MessageFactory and a
         // ProtocolHandler. A SOAPException from the lookup or the instantiation is rethrown as
         // UnknownProtocolException.
         return (ProtocolHandler)createMessageFactory(protocol);
      }catch(SOAPException sx){
         throw new UnknownProtocolException(sx);
      }
   }

   public MessageFactory createMessageFactory(String protocol) throws SOAPException{
      Class/*<? extends MessageFactory>*/ ret;
      // A null name picks the default. If the default is not registered, ret stays null and the
      // message reads "Protocol null has not been found".
      if (protocol == null) {
         ret = (Class)protocolHandlers.get(defaultProtocol);
      } else {
         ret = (Class)protocolHandlers.get(protocol);
      }
      if(ret == null){
         throw new SOAPException("Protocol "+protocol+" has not been found");
      }
      try{
         // Each call creates a new instance through the no-argument constructor. Reflection
         // failures, constructor exceptions and a failed cast are all wrapped in SOAPException.
         return (MessageFactory)ret.newInstance();
      }catch(Exception ex){
         throw new SOAPException(ex);
      }
   }

   public Set getProtocolNames(){
      // HashMap.keySet() is a live view, so it reflects later register and unregister calls, and
      // removing from it also removes from protocolHandlers.
      return protocolHandlers.keySet();
   }

   // Module interface methods
   public void load(Configurable moduleConfig) {
      // Fresh maps on every load, so registrations made before it are dropped.
      protocolHandlers = new HashMap();
      protocolHandlerNames = new HashMap();

      Configurator configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");

      // protocol handlers configuration
      Configurable[] protocols = configurator.getTopEntries("protocol");

      for (int i = 0; i < protocols.length; i++) {
         ProtocolConfig config = (ProtocolConfig) protocols[i].narrow(ProtocolConfig.class);

         String configName = config.getName();
         String protocolHandlerClassName = config.getHandler();
         String protocolHandlerClassSpaceName = config.getClassSpace();

         // A missing or unknown class space aborts the whole load, and the remaining entries are
         // not read. Instantiation failures below are only logged.
         if (protocolHandlerClassSpaceName == null) {
            throw new RuntimeException("Config file does not contain class space for protocolHandler " + configName);
         }

         ClassSpace protocolHandlerClassSpace = ClassSpaceHelper.getClassSpace(protocolHandlerClassSpaceName);
         if (protocolHandlerClassSpace == null) {
            throw new RuntimeException("Could not find class space '" + protocolHandlerClassSpaceName + "' for protocolHandler " + configName);
         }

         try {
            // A throwaway instance checks that the handler can be created. Only its Class is
            // stored, and lookups build new instances later.
            ProtocolHandler m = (ProtocolHandler)protocolHandlerClassSpace.createInstance(ProtocolHandler.class, protocolHandlerClassName);
            if (m == null) {
               cat.error("Could not access protocolHandler " + protocolHandlerClassName + " in class space " + protocolHandlerClassSpaceName);
            } else{
               Class protocolHandlerClass = protocolHandlerClassSpace.getClass(ProtocolHandler.class,protocolHandlerClassName);
               // A repeated configName overwrites the earlier class, while that class's reverse
               // entry stays in place.
               protocolHandlers.put(configName,protocolHandlerClass);
               protocolHandlerNames.put(protocolHandlerClass,configName);
            }
         } catch (Exception e) {
            // The entry is skipped and the loop goes on with the next protocol.
            cat.error("Exception in protocolHandler " + configName + ", protocolHandler " + protocolHandlerClassName + ", class space " + protocolHandlerClassSpaceName + " : ", e);
         }
      }
      try{
         IWasp iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
         // Only the first configured protocol is used. Any failure, such as an empty array or a
         // missing instance, falls back to "soap11".
         defaultProtocol=iWasp.getDefaultXMLProtocols()[0];
      }catch(Exception ex){
         cat.error("Cannot gen value for 'defaultProtocol' from configuration! Using 'soap11' as the default value!");
         defaultProtocol="soap11";
      }
      if(protocolHandlers.containsKey(defaultProtocol)==false){
         cat.info("Invalid default protocol specified");
      }
      // Published only after the maps and the default are in place.
      InitialReferencesRegistrar.addInitialReference("org.garnetor.wasp.ProtocolRepository", this);
   }

   public void init() {
      // no-op
   }

   public void destroy() {
      // no-op
   }

   public String registerProtocol(String name, Class/*<? extends ProtocolHandler>*/ protoHandlerClass){
      // Only the name is checked. A class already stored under another name gets its reverse entry
      // overwritten by this name.
      if(protocolHandlers.containsKey(name)){
         throw new IllegalArgumentException("protocol already registered: "+name);
      }
      protocolHandlers.put(name, protoHandlerClass);
      protocolHandlerNames.put(protoHandlerClass, name);
      return name;
   }

   public void unregisterProtocol(String name){
      if(!protocolHandlers.containsKey(name)){
         throw new IllegalArgumentException("protocol not registered: "+name);
      }else{
         // Example: class C registered as "a" and then as "b" has the reverse entry C→"b".
         // Unregistering "a" leaves C→"b" intact.
         Object removed = protocolHandlers.remove(name);
         // The reverse entry is removed by class only while it still points to this name.
         if(name.equals(protocolHandlerNames.get(removed))){
            protocolHandlerNames.remove(removed);
         }
      }
   }

   public void setDefaultProtocol(String name){
      if(!protocolHandlers.containsKey(name)){
         throw new IllegalArgumentException("protocol not registered: "+name);
      }else{
         defaultProtocol=name;
      }
   }

   public String getDefaultProtocol(){
      return defaultProtocol;
   }

   public String getProtocolHandlerName(ProtocolHandler handler) {
      // The lookup uses the exact runtime class, so an instance of a subclass of a registered
      // class is not found.
      String name=(String)protocolHandlerNames.get(handler.getClass());
      if (name == null) {
         throw new IllegalArgumentException("protocol name not found for: "+handler.getClass());
      }
      return name;
   }
}
