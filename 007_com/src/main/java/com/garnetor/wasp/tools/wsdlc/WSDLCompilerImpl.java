/*
 * Maps the WSDL compiler interface onto a WSDL2Java engine: every setting and query is passed
 * unchanged to one engine made with the object, and this class keeps no state of its own. A caller
 * sets the definition, endpoint, output packages, mappings and generation flags through the
 * setters, then calls process to run generation, and afterwards may ask whether nothing was
 * generated. Engine failures leave process as WSDLCompilerException.
 */
package com.garnetor.wasp.tools.wsdlc;

import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.tools.CompilerIO;
import org.garnetor.wasp.tools.wsdl2java.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaFactory;
import org.garnetor.wasp.tools.wsdlc.WSDLCompiler;
import org.garnetor.wasp.tools.wsdlc.WSDLCompilerException;
import org.ixretia.wasp.dd.Processing;

public class WSDLCompilerImpl implements WSDLCompiler {

    /**
     * One engine per compiler, made by the factory when this object is built; all accessors read
     * and write its settings, so a reused compiler keeps the previous run's settings.
     */
    private WSDL2Java wsdl2Java = WSDL2JavaFactory.newWSDL2Java();

    public void setDefinition(Definition wsdl) {
        wsdl2Java.setDefinition(wsdl);
    }

    public Definition getDefinition() {
        return wsdl2Java.getDefinition();
    }

    public void setEndpoint(Endpoint endpoint) {
        wsdl2Java.setEndpoint(endpoint);
    }

    public Endpoint getEndpoint() {
        return wsdl2Java.getEndpoint();
    }

    public void setCompilerIO(CompilerIO compilerIO) {
        wsdl2Java.setCompilerIO(compilerIO);
    }

    public CompilerIO getCompilerIO() {
        return wsdl2Java.getCompilerIO();
    }

    /**
     * Given as one string; how it names or separates backends is up to the engine, and
     * getAvailableBackends lists the names it offers.
     */
    public void setOutputBackends(String outputBackends) {
        wsdl2Java.setOutputBackends(outputBackends);
    }

    public String[] getAvailableBackends() {
        return wsdl2Java.getAvailableBackends();
    }

    public void setVerbosityLevel(int verbosityLevel) {
        wsdl2Java.setVerbosityLevel(verbosityLevel);
    }

    public int getVerbosityLevel() {
        return wsdl2Java.getVerbosityLevel();
    }

    public void setMode(int mode) {
        wsdl2Java.setMode(mode);
    }

    public int getMode() {
        return wsdl2Java.getMode();
    }

    public void setDDProcessing(Processing processing) {
        wsdl2Java.setDDProcessing(processing);
    }

    public Processing getDDProcessing() {
        return wsdl2Java.getDDProcessing();
    }

    public void setGeneratingAllTypes(boolean generatingAllTypes) {
        wsdl2Java.setGeneratingAllTypes(generatingAllTypes);
    }

    public boolean isGeneratingAllTypes() {
        return wsdl2Java.isGeneratingAllTypes();
    }

    public void setIfacesPackage(String packageName) {
        wsdl2Java.setIfacesPackage(packageName);
    }

    public String getIfacesPackage() {
        return wsdl2Java.getIfacesPackage();
    }

    public void setTypesPackage(String packageName) {
        wsdl2Java.setTypesPackage(packageName);
    }

    public String getTypesPackage() {
        return wsdl2Java.getTypesPackage();
    }

    public void setTypesGeneratingMode(int mode) {
        wsdl2Java.setTypesGeneratingMode(mode);
    }

    public int getTypesGeneratingMode() {
        return wsdl2Java.getTypesGeneratingMode();
    }

    public void setGeneratingLiteralAsDOM(boolean generateLiteralAsDOM) {
        wsdl2Java.setGeneratingLiteralAsDOM(generateLiteralAsDOM);
    }

    public boolean getGeneratingLiteralAsDOM() {
        return wsdl2Java.getGeneratingLiteralAsDOM();
    }

    /**
     * The generated service, port and port type have setters only; their values live in the engine
     * and cannot be read back through this class.
     */
    public void setGeneratedService(QName serviceQName) {
        wsdl2Java.setGeneratedService(serviceQName);
    }

    public void setGeneratedPort(String port) {
        wsdl2Java.setGeneratedPort(port);
    }

    public void setGeneratedPortType(QName portType) {
        wsdl2Java.setGeneratedPortType(portType);
    }

    public boolean isBeautifyingOutputStructures() {
        return wsdl2Java.isBeautifyingOutputStructures();
    }

    public void setBeautifyingOutputStructures(boolean beautifyingOutputStructures) {
        wsdl2Java.setBeautifyingOutputStructures(beautifyingOutputStructures);
    }

    public Map getSchema2JavaMapping() {
        return wsdl2Java.getSchema2JavaMapping();
    }

    public void setSchema2JavaMapping(Map schema2JavaMapping) {
        wsdl2Java.setSchema2JavaMapping(schema2JavaMapping);
    }

    public Map getSchema2JavaExceptionMapping() {
        return wsdl2Java.getSchema2JavaExceptionMapping();
    }

    /**
     * Despite its parameter name, this sets the exception mapping, separate from the type mapping
     * set above.
     */
    public void setSchema2JavaExceptionMapping(Map schema2JavaMapping) {
        wsdl2Java.setSchema2JavaExceptionMapping(schema2JavaMapping);
    }

    /**
     * Runs generation with whatever settings were forwarded so far; nothing is checked here before
     * delegating, so set them first.
     */
    public void process() throws WSDL2JavaException {
        try {
            wsdl2Java.process();
        }
        catch (WSDL2JavaException e) {
            // Passes the engine's exception into a WSDLCompilerException, so generation failures
            // reach callers as the compiler's exception type.
            throw new WSDLCompilerException(e);
        }
    }

    public boolean isNothingGenerated() {
        return wsdl2Java.isNothingGenerated();
    }

    /**
     * Writes the flag straight to the engine, so a caller can reset or force it between runs.
     */
    public void setNothingGenerated(boolean nothingGenerated) {
        wsdl2Java.setNothingGenerated(nothingGenerated);
    }

    public void setProtocol(int protocol) {
        wsdl2Java.setProtocol(protocol);
    }

    public int getProtocol() {
        return wsdl2Java.getProtocol();
    }

    public void setUnwrap(boolean shouldUnwrap) {
        wsdl2Java.setUnwrap(shouldUnwrap);
    }

    public boolean isUnwrap() {
        return wsdl2Java.isUnwrap();
    }

    public void setMapMixedToDom(boolean value) {
        wsdl2Java.setMapMixedToDom(value);
    }

    public boolean isMapMixedToDom() {
        return wsdl2Java.isMapMixedToDom();
    }

    /**
     * The version is the engine's own enum type, so callers still depend on WSDL2Java for this
     * value.
     */
    public void setTargetJava(WSDL2Java.JavaVersion version) {
        wsdl2Java.setTargetJava(version);
    }

    public WSDL2Java.JavaVersion getTargetJava() {
        return wsdl2Java.getTargetJava();
    }

    public void setNamespace2PackageMapping(Map namespace2PackageMapping) {
        wsdl2Java.setNamespace2PackageMapping(namespace2PackageMapping);
    }

    public Map getNamespace2PackageMapping() {
        return wsdl2Java.getNamespace2PackageMapping();
    }
}
