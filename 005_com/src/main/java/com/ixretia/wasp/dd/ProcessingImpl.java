/*
 * Collects every part of a processing section in one ordered Vector, mixing all kinds. These are
 * interceptors, serializations, fault serializations, header processors, handlers, nested
 * processings, type mappings and schemas. Each add method appends to that list; the two- or
 * three-argument forms first build the part and set its fields. Each per-kind getter calls getList
 * with one concrete class, which returns a fresh list of the matching items in order. addIntoMess
 * and removeFromMess touch the shared list directly, with no type check.
 */
package com.ixretia.wasp.dd;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.DuplicatedNameException;
import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Schema;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.TypeMapping;

/**
 * contains filters
 */
public class ProcessingImpl extends DeploymentPartDNOImpl implements Processing {

  private boolean ignorePushed = false;

  /**
   * Items of different kinds are interleaved in the order they were added, and only getList
   * separates them by class.
   */
  private List wholeMess = new Vector(); //Interceptor, SerializationImpl,
  // FaultSerializationImpl HeaderProcessorImpl,
  // HandlerImpl, ProcessingImpl, TypeMappingImpl, SchemaImpl

  public ProcessingImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public ProcessingImpl(final DeploymentDescriptor dd, DeploymentPart parent) {
    super(dd,parent);
  }

  public void addInterceptor(Interceptor interceptor) {
    wholeMess.add(interceptor);
  }

  public Interceptor addInterceptor(String name, String implClass) throws DuplicatedNameException {
    // Built from the descriptor alone, with no parent passed, and then appended through
    // addInterceptor(Interceptor).
    InterceptorImpl interceptor = new InterceptorImpl(getDeploymentDescriptor());
    interceptor.setName(name);
    interceptor.setImplementationClass(implClass);
    addInterceptor(interceptor);
    return interceptor;
  }

  public List getInterceptors() {
    // Matches by exact runtime class, so an Interceptor of any other class added here, subclasses
    // included, is not returned.
    return getList(InterceptorImpl.class);
  }

  public void addSerialization(Serialization serialization) {
    wholeMess.add(serialization);
  }

  public Serialization addSerialization(String name, String serializerClass, String deserializerClass) throws DuplicatedNameException {
    SerializationImpl serialization = new SerializationImpl(getDeploymentDescriptor());
    serialization.setName(name);
    serialization.setSerializerClass(serializerClass);
    serialization.setDeserializerClass(deserializerClass);
    addSerialization(serialization);
    return serialization;
  }

  public List getSerializations() {
    return getList(SerializationImpl.class);
  }

  public void addFaultSerialization(FaultSerialization faultSerialization) {
    wholeMess.add(faultSerialization);
  }

  public FaultSerialization addFaultSerialization(String name, String serializerClass, String deserializerClass) throws DuplicatedNameException {
    FaultSerializationImpl faultSerialization = new FaultSerializationImpl(getDeploymentDescriptor());
    faultSerialization.setName(name);
    faultSerialization.setSerializerClass(serializerClass);
    faultSerialization.setDeserializerClass(deserializerClass);
    addFaultSerialization(faultSerialization);
    return faultSerialization;
  }

  public List getFaultSerializations() {
    return getList(FaultSerializationImpl.class);
  }

  public void addHeaderProcessor(HeaderProcessor headerProcessor) {
    wholeMess.add(headerProcessor);
  }

  public HeaderProcessor addHeaderProcessor(String name, String implClass) throws DuplicatedNameException {
    // Created without a parent, and appended through addHeaderProcessor(HeaderProcessor) like the
    // other factory methods.
    HeaderProcessorImpl headerProcessor = new HeaderProcessorImpl(dd);
    headerProcessor.setName(name);
    headerProcessor.setImplementationClass(implClass);
    addHeaderProcessor(headerProcessor);
    return headerProcessor;
  }

  public List getHeaderProcessors() {
    return getList(HeaderProcessorImpl.class);
  }

  public void addHandler(Handler handler) {
    wholeMess.add(handler);
  }

  public Handler addHandler(String name, String implClass) throws DuplicatedNameException {
    HandlerImpl handler = new HandlerImpl(dd);
    handler.setName(name);
    handler.setImplementationClass(implClass);
    addHandler(handler);
    return handler;
  }

  public List getHandlers() {
    return getList(HandlerImpl.class);
  }

  public void addProcessing(Processing processing) {
    wholeMess.add(processing);
  }

  public Processing addProcessing(String name) throws DuplicatedNameException {
    // The descriptor's own addProcessing creates this nested processing, and the result is then
    // also appended to this list.
    Processing processing = dd.addProcessing(name);
    addProcessing(processing);
    return processing;
  }

  public List getProcessings() {
    // Only items whose class is exactly ProcessingImpl are returned, which includes nested
    // processings added here.
    return getList(ProcessingImpl.class);
  }

  public void addTypeMapping(TypeMapping tm) {
    wholeMess.add(tm);
  }

  public TypeMapping addTypeMapping(String name) throws DuplicatedNameException {
    TypeMappingImpl typeMapping = new TypeMappingImpl(getDeploymentDescriptor());
    typeMapping.setName(name);
    addTypeMapping(typeMapping);
    return typeMapping;
  }

  public List getTypeMappings() {
    return getList(TypeMappingImpl.class);
  }

  public Schema addSchema(String namespaceURI, String location) {
    SchemaImpl schema = new SchemaImpl(getDeploymentDescriptor());
    schema.setNamespaceURI(namespaceURI);
    schema.setSchemaLocation(location);
    addSchema(schema);
    return schema;
  }

  public List getSchemas() {
    // Returns only items whose class is exactly SchemaImpl, in the order they were added.
    return getList(SchemaImpl.class);
  }

  public void addSchema(Schema schema) {
    wholeMess.add(schema);
  }

  public boolean isIgnorePushed() {
    return ignorePushed;
  }

  public void setIgnorePushed(boolean ignorePushed) {
    this.ignorePushed = ignorePushed;
  }

  /**
   * Accepts any object, null included. It comes back from a getter only if its class is exactly
   * one of the queried classes.
   */
  public void addIntoMess(Object object) {
    wholeMess.add(object);
  }

  public void removeFromMess(Object object) {
    // List.remove(Object) drops only the first equal element, so an object added twice stays once
    // after a single call.
    wholeMess.remove(object);
  }

  public List getWholeMess() {
    // Returns the backing Vector itself, so changes made through it affect every getter.
    return wholeMess;
  }

  /**
   * Returns the items whose class is exactly the given one, in insertion order.
   */
  public List getList(Class cl) {
    // A new Vector is built on each call, so changing the result never changes wholeMess.
    List list = new Vector();
    Iterator it = wholeMess.iterator();
    Object object;
    while (it.hasNext()) {
      object = it.next();
      // Null entries, which addIntoMess allows, are skipped rather than causing a
      // NullPointerException on getClass().
      if (object != null) {
        // For example, with [InterceptorImpl a, HandlerImpl h, InterceptorImpl b],
        // getList(InterceptorImpl.class) returns [a, b] and getList(HandlerImpl.class) returns
        // [h].
        if (object.getClass().equals(cl)) {
          list.add(object);
        }
      }
    }
    return list;
  }
}
