/*
 * Holds state shared by the Java backend and derives Java identifiers, class names, packages and
 * source paths from XML names and schema types. Names resolve in order: an explicit schema-to-Java
 * mapping, then a package for the type's namespace, then identifier mangling chosen by the target
 * Java version. The class-name helpers keep the last segment, capitalize it and prepend the
 * interfaces or types package configured on the compiler. Anonymous types are cloned, cached by
 * identity and given synthetic names derived from their nearest named ancestor, and any derived
 * mapping is added to schema2JavaMapping. init must run before any other method, because the
 * compiler and the mappings are set only there.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.tools.ConfigWriter;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2Java.JavaVersion;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

public class JavaBackendData
{
    /**
     * Key under which the backend stores this instance among the compiler variables; other
     * backends look it up with this key.
     */
    public static final String JAVA_BACKEND_DATA_VARIABLE = "wsdl2java-options";

    /**
     * Fallback names for anonymous constructs that have no named ancestor at all.
     */
    private static final QName UNKNOWN = new QName(null, "Unknown");
    private static final QName UNKNOWN_SEQUENCE = new QName(null, "UnknownSequence");
    private static final QName UNKNOWN_ALL = new QName(null, "UnknownAll");
    private static final QName UNKNOWN_CHOICE = new QName(null, "UnknownChoice");
    private static final QName UNKNOWN_GROUP = new QName(null, "UnknownGroup");

    public ConfigWriter configWriter;
    public boolean generateAllTypes;

    private WSDL2Java compiler;
    /**
     * Keyed by the original Type object's identity, so two distinct but equal anonymous types each
     * get their own clone.
     */
    public IdentityHashMap clonedTypes;
    public Map schema2JavaMapping;
    public Map schema2JavaExceptionMapping;
    public Map namespace2PackageMapping;

    private Map primitiveFaults2Type = new HashMap();
    private Set strictlyProcessedTypes = new HashSet();
    private JavaVersion javaVersion;

    /**
     * The mapping maps come from the compiler itself rather than copies, so entries added by
     * cloneUnnamedType show up wherever the compiler's maps are used.
     */
    public void init(WSDL2Java compiler, Map initialParams)
    {
        this.compiler = compiler;
        this.configWriter = (ConfigWriter) initialParams.get("config-writer");
        this.clonedTypes = new IdentityHashMap();
        this.schema2JavaMapping = compiler.getSchema2JavaMapping();
        this.schema2JavaExceptionMapping = compiler.getSchema2JavaExceptionMapping();
        this.namespace2PackageMapping = compiler.getNamespace2PackageMapping();
        this.primitiveFaults2Type = new HashMap();
        this.javaVersion = compiler.getTargetJava();
    }

    public String getJavaName(String name)
    {
        return mapXmlNameToJavaIdentifier(name);
    }
    
    /**
     * JAVA14 and JAVA5 each use their own rules; any other target, or none, uses the default
     * mapping.
     */
    private String mapXmlNameToJavaIdentifier(String xmlName) {
        if (javaVersion == JavaVersion.JAVA14) {
            return WaspSerializationHelper.mapElementNameForJava14(xmlName);
        } else if (javaVersion == JavaVersion.JAVA5) {
            return WaspSerializationHelper.mapElementNameForJava5(xmlName);
        }
        // Default name mapping.
        return WaspSerializationHelper.mapElementName(xmlName);
    }

    public String getJavaName(QName name)
    {
        return mapXmlNameToJavaIdentifier(name.getLocalPart());
    }


    /**
     * For exceptions, the exception mapping is tried first and wins; otherwise, or when it has no
     * entry, the ordinary rules of getJavaName(Type) apply.
     */
    public String getJavaName(Type type, boolean isException) {
        if(isException) {
            QName name = XMLSchemaUtil.dereferenceType(type).getName();
            if(schema2JavaExceptionMapping != null) {
                String javaName = (String)schema2JavaExceptionMapping.get(name);
                if (javaName != null) return javaName;
            }
        }
        return getJavaName(type);
    }
    /**
     * Example: for {urn:x}order with no explicit mapping and urn:x mapped to package "demo", the
     * result is "demo." plus the mangled "order"; an explicit mapping value is returned verbatim.
     */
    public String getJavaName(Type type)
    {
        QName name = XMLSchemaUtil.dereferenceType(type).getName();
        if (schema2JavaMapping != null)
        {
            String javaName = (String)schema2JavaMapping.get(name);
            if (javaName != null) return javaName;
        }
        if (namespace2PackageMapping != null)
        {
            String packageName = (String) namespace2PackageMapping.get(name.getNamespaceURI());
            if (packageName != null) 
            {
                // A dot is added unless the package is empty or already ends with one, so an empty
                // package yields the bare identifier.
                if (packageName.length() > 0 && !packageName.endsWith(".")) packageName += ".";
                return packageName + mapXmlNameToJavaIdentifier(name.getLocalPart());
            }
        }
        return mapXmlNameToJavaIdentifier(name.getLocalPart());
    }

    public String getJavaName(Member member)
    {
        member = XMLSchemaUtil.dereferenceMember(member);
        return mapXmlNameToJavaIdentifier(member.getName().getLocalPart());
    }

    /**
     * Gets the relative source file path for the given class name.
     * @param className the fully qualified class name
     * @param suffix suffix appended to the class name
     * @return relative path of the java source file
     */
    public String getFName(String className, String suffix)
    {     
        // Example: "demo.Order" with suffix "Impl" gives "demo/OrderImpl.java" where the separator
        // is '/'.
        String fname = className.replace('.', File.separatorChar) + suffix + ".java";
        return fname;
    }

    public String getFName(QName ifaceQName, String suffix)
    {
        String className = getFullClassName(ifaceQName);
        String fname = className.replace('.', File.separatorChar) + suffix + ".java";
        return fname;
    }

    public String getFName(QName ifaceQName, String suffix, String fsuffix)
    {
        String className = getFullClassName(ifaceQName);
        // fsuffix is the extension without its dot.
        String fname = className.replace('.', File.separatorChar) + suffix + "." + fsuffix;
        return fname;
    }

    public String getFName(String fullName)
    {
        return getFName(fullName, "");
    }

    public String getFName(Type type)
    {
        return getFName(type, "");
    }

    public String getFName(Type type, String suffix)
    {
        String className = getFullClassName(type);
        String fname = className.replace('.', File.separatorChar) + suffix + ".java";
        return fname;
    }

    public String getClassName(QName portTypeName)
    {
        return getClassName(portTypeName, "");
    }

    /**
     * Only the last dotted segment is kept and its first character upper-cased; an empty name
     * throws at charAt(0).
     */
    public String getClassName(QName portTypeName, String suffix)
    {
        String className = getJavaName(portTypeName);
        int p = className.lastIndexOf('.');
        if (p > 0)
        {
            className = className.substring(p + 1);
        }

        // capitalize the class name
        className =
            "" + Character.toUpperCase(className.charAt(0)) + className.substring(1);
        return className + suffix;
    }

    public String getClassName(String fullClassName, String suffix)
    {
        String className = fullClassName;
        int p = className.lastIndexOf('.');
        if (p > 0)
        {
            className = className.substring(p + 1);
        }

        // capitalize the class name
        className =
            "" + Character.toUpperCase(className.charAt(0)) + className.substring(1);
        return className + suffix;
    }

    public String getClassName(Type type)
    {
        return getClassName(type, "");
    }

    public String getClassName(Type type, String suffix)
    {
        String className = getJavaName(type);
        int p = className.lastIndexOf('.');
        if (p > 0)
        {
            className = className.substring(p + 1);
        }

        // capitalize the class name
        className =
            "" + Character.toUpperCase(className.charAt(0)) + className.substring(1);
        return className + suffix;
    }

    public String getFullClassName(QName portTypeName)
    {
        return getFullClassName(portTypeName, "");
    }

    /**
     * Example: Java name "stockQuote" with interfaces package "demo" gives "demo.StockQuote" plus
     * suffix. The interfaces package is prepended even when the name already has its own package
     * prefix.
     */
    public String getFullClassName(QName portTypeName, String suffix)
    {
        String className = getJavaName(portTypeName);
        int p = className.lastIndexOf('.');
        String pre = "";
        if (p > 0)
        {
            pre = className.substring(0, p + 1);
            className = className.substring(p + 1);
        }

        // capitalize the class name
        className =
            pre
            + Character.toUpperCase(className.charAt(0))
            + className.substring(1);
        String packageName = this.compiler.getIfacesPackage();
        if (packageName != null)
            className = packageName + "." + className;
        return className + suffix;
    }

    public String getFullClassName(Type type)
    {
        return getFullClassName(type, "");
    }
    
    public String getFullExceptionName(Type type)
    {
        return getFullClassName(type, "", true);
    }

    public String getFullClassName(Type type, String suffix)
    {
        return getFullClassName(type, suffix, false);
    }

    /**
     * The types package falls back to the interfaces package and is prepended only when the name
     * has no dot, so a name that already carries a package from a mapping is kept as it is.
     */
    public String getFullClassName(Type type, String suffix, boolean isException)
    {
        String className = getJavaName(type, isException);

        int p = className.lastIndexOf('.');
        String pre = "";
        if (p > 0)
        {
            pre = className.substring(0, p + 1);
            className = className.substring(p + 1);
        }

        // capitalize the class name
        className =
            pre
            + Character.toUpperCase(className.charAt(0))
            + className.substring(1);


        String packageName = this.compiler.getTypesPackage();
        if (packageName == null)
        {
            packageName = this.compiler.getIfacesPackage();
        }

        if (packageName != null && className.indexOf('.') < 0)
        {
            className = packageName + "." + className;
        }
        return className + suffix;
    }

    /**
     * Returns null when the full class name has no package.
     */
    public String getPackage(QName ifaceName)
    {
        String className = getFullClassName(ifaceName);
        int p = className.lastIndexOf('.');
        if (p < 0)
        {
            return null;
        }
        return className.substring(0, p);
    }

    public String getPackage(String className)
    {
        int p = className.lastIndexOf('.');
        if (p < 0)
        {
            return null;
        }
        return className.substring(0, p);
    }

    public String getPackage(Type type)
    {
        String className = getFullClassName(type);
        int p = className.lastIndexOf('.');
        if (p < 0)
        {
            return null;
        }
        return className.substring(0, p);
    }

    public String getJavaTypeName(String typeName)
    {
        return typeName;
    }

    public String getJavaMemberName(String typeName)
    {
        return typeName;
    }
    
    /**
     * Quotes and backslashes fall through to the default case after a backslash is written, so a"b
     * becomes "a\"b"; other characters, newlines included, are copied unchanged.
     */
    public void writeJavaString(StringBuffer to, String what)
    {
        to.append("\"");
        for (int i=0, l=what.length(); i<l; i++)
        {
            switch (what.charAt(i))
            {
                case '"':
                case '\\':
                    to.append("\\");
                default:
                    to.append(what.charAt(i));
                    break;
            }
        }
        to.append("\"");
    }

    /**
     * Anonymous types are cloned and named before processing, and the Java name given to the clone
     * is then copied back onto the original. A named type is its own clone, so that copy writes
     * the value back onto itself.
     */
    public boolean processReferencedConstruct(Type refConstructType, String phase,
        WSDL2JavaData data) throws WSDL2JavaException
    {
        Type origType = refConstructType;
        refConstructType = this.cloneType(refConstructType);
        boolean ret = this.compiler.processType(
            phase,
            refConstructType,
            data);
        this.copyTypeInfo(refConstructType, origType);
        return ret;
    }

    public Type cloneType(Type type)
    {
        return cloneType(type, false);
    }

    public Type cloneType(Type type, boolean isException)
    {
        // check if this is a named type
        if(type.getName() != null) return type;

        return cloneUnnamedType(type, isException);
    }

    /**
     * Returns the cached clone for an object it has seen before, so each anonymous type is named
     * and registered only once.
     */
    private Type cloneUnnamedType(Type type, boolean isException)
    {
        if (this.clonedTypes.containsKey(type))
        {
            return (Type) this.clonedTypes.get(type);
        }

        // name it
        QName typeName = null;
        SchemaConstruct parent = type.getParent();

        // Afterwards parent is the nearest named ancestor, or null if there is none, and typeName
        // is that ancestor's name.
        while (typeName == null && parent != null)
        {
            typeName = parent.getName();
            if (typeName == null)
                parent = parent.getParent();
        }

        // remember the name of the nearest named ancestor
        final QName origTypeName = typeName;

        if (typeName == null)
        {
            // anonymous contruct
            switch (type.getKind())
            {
                case 37 : // all
                    typeName = UNKNOWN_ALL;
                    break;
                case 35 : // sequence
                    typeName = UNKNOWN_SEQUENCE;
                    break;
                case 38 : // choice
                    typeName = UNKNOWN_CHOICE;
                    break;
                case 36 : // group
                    typeName = UNKNOWN_GROUP;
                    break;
                default :
                    typeName = UNKNOWN;
                    break;
            }
        }
        else
        {
            // If the named ancestor is a member that is also the direct parent, the type takes the
            // member's name unchanged. Otherwise all, sequence, choice and group kinds get a
            // suffix, e.g. an anonymous sequence inside complex type Order becomes OrderSequence.
            if (parent.getConstructType() != SchemaConstruct.ConstructType.MEMBER
                || parent != type.getParent())
            {
                // named ancestor is not a member, or is not the direct parent
                switch (type.getKind())
                {
                    case 37 : // all
                        typeName = new QName(typeName.getNamespaceURI(), typeName.getLocalPart() + "All");
                        break;
                    case 35 : // sequence
                        typeName = new QName(typeName.getNamespaceURI(), typeName.getLocalPart() + "Sequence");
                        break;
                    case 38 : // choice
                        typeName = new QName(typeName.getNamespaceURI(), typeName.getLocalPart() + "Choice");
                        break;
                    case 36 : // group
                        typeName = new QName(typeName.getNamespaceURI(), typeName.getLocalPart() + "Group");
                        break;
                    default :
                        // do nothing
                        break;
                }
            }
        }

        // When the named ancestor has an explicit Java mapping and the synthetic name has none, a
        // matching mapping is derived and stored in schema2JavaMapping, even for exceptions.
        // Example: Order mapped to "demo.MyOrder" makes OrderSequence map to
        // "demo.MyOrderSequence".
        Map lookupMap = isException ? schema2JavaExceptionMapping : schema2JavaMapping;
        String mapsTo = (String)lookupMap.get(origTypeName);
        if (mapsTo != null && this.schema2JavaMapping.get(typeName) == null)
        {
            if (parent.getConstructType() != SchemaConstruct.ConstructType.MEMBER
                || parent != type.getParent())
            {
                // named ancestor is not a member, or is not the direct parent
                switch (type.getKind())
                {
                    case 37 : // all
                        this.schema2JavaMapping.put(typeName, mapsTo + "All");
                        break;
                    case 35 : // sequence
                        this.schema2JavaMapping.put(typeName, mapsTo + "Sequence");
                        break;
                    case 38 : // choice
                        this.schema2JavaMapping.put(typeName, mapsTo + "Choice");
                        break;
                    case 36 : // group
                        this.schema2JavaMapping.put(typeName, mapsTo + "Group");
                        break;
                    default :
                        // do nothing
                        break;
                }
            }
            else
            {
                this.schema2JavaMapping.put(typeName, mapsTo);    
            }
        }

        // The clone carries the synthetic name while the original stays unnamed; the cache links
        // the two.
        Type clonedType = (Type)type.clone();
        clonedType.setName(typeName);
        this.clonedTypes.put(type, clonedType);

        return clonedType;
    }

    /**
     * Counts choice kinds along the base-type chain and writes matching constructor and super-call
     * parameter lists in descending order. Example: a choice type with two choice bases counts 3,
     * minus its own, giving constructorArgs "int disc2, Object val2, int disc1, Object val1, int
     * disc, Object val", superArgs "disc2, val2, disc1, val1", and a return of 2.
     */
    public int getChoicableConstructorParameters(Type type, StringBuffer constructorArgs, StringBuffer superArgs)
    {
        // 38 is the choice kind
        boolean choicableClass = type.getKind() == 38;

        int choicesNum = 0;
        while (type != null)
        {
            if (type.getKind() == 38) choicesNum++;
            type = type.getBaseType();
        }

        if (choicesNum == 0)
        {
            // no choices at all
            return 0;
        }

        if (choicableClass) choicesNum--;
        for (int i = choicesNum; i > 0; i--)
        {
            constructorArgs.append(
                "int disc" + i + ", Object val" + i);
            superArgs.append(
                "disc" + i + ", val" + i);

            if (i > 1)
            {
                constructorArgs.append(", ");
                superArgs.append(", ");
            }
        }

        // The type's own choice is passed only to its own constructor, not to super, which is why
        // it was subtracted from the count.
        if (choicableClass)
        {
            if (choicesNum > 0)
            {
                constructorArgs.append(", ");
            }
            constructorArgs.append("int disc, Object val");
        }

        return choicesNum;
    }

    /**
     * Runs the "java-type" phase on the base type inside a fresh scope where java-type-name is
     * defined, so the name those rules set is read back from this scope; returns null when there
     * is no base type.
     */
    public String getBaseClassName(Type type, WSDL2JavaData cdata)
        throws WSDL2JavaException
    {
        String parentClass = null;
        if (type.getBaseType() != null)
        {
            // capture the output of the type name rules
            cdata.variables.enter();
            cdata.variables.defineVariable("java-type-name", null);
            compiler.processType(
                "java-type",
                type.getBaseType(),
                cdata);
            parentClass =
                (String) cdata.variables.getVariable("java-type-name");
            cdata.variables.leave();
        }

        return parentClass;
    }

    public void copyTypeInfo(Type srcType, Type destType)
    {
        destType.setJavaName(srcType.getJavaName());
    }


    /**
     * Checked in order: the referenced construct's name, its Java type name, the type's own name,
     * its own Java type name, and finally a synthetic id built from the identity hash code; a null
     * type gives UNKNOWN.
     */
    public QName getTypeId(Type type)
    {
        if (type == null) return UNKNOWN;

        if (type.getReferencedConstruct() != null)
        {
            // check if referenced construct has name
            QName name = type.getReferencedConstruct().getName();

            if (name != null) return name;

            // may be it is java-type!
            String javaName = type.getJavaTypeName();

            if (javaName != null)
            {
                return new QName("java-type-name", javaName);
            }
        }
        // check for name
        QName name = type.getName();
        if (name != null)
            return name;

        // may be it is java-type!
        String javaName = type.getJavaTypeName();

        if (javaName != null)
        {
            return new QName("java-type-name", javaName);
        }

        // ok, this is unnamed. return synthetic id.
        return new QName("<type@"+System.identityHashCode(type)+">");
    }

    /**
     * Returns the live map, so entries callers add are seen by every user of this instance.
     */
    public Map getPrimitiveFaults2TypeMap()
    {
        return primitiveFaults2Type;
    }

    /**
     * Returns the live set, which callers fill and query directly.
     */
    public Set getStrictlyProcessedTypes()
    {
        return strictlyProcessedTypes;
    }
}
