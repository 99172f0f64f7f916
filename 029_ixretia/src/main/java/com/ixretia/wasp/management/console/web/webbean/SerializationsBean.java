/*
 * Renders a collection of serialization descriptions as a "Serializations" group with one group
 * per entry. Each entry group lists its name, documentation, serialized type, serialized,
 * serializer and deserializer classes, and configuration. Plain value beans hold the texts, while
 * DocumentationBean and ConfigurationBean render the two nested parts. The collection comes from
 * setSerializations before initialization; a null or empty collection adds no group, and the base
 * initialization runs either way.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.dd.Serialization;

public class SerializationsBean extends WebBeanValue {

    private Collection serializations;

    public SerializationsBean(Context context) {
        super(context);
    }

    public Collection getSerializations() {
        return serializations;
    }

    public void setSerializations(Collection serializations) {
        this.serializations = serializations;
    }

    protected void initializeBean(Context context, Object data) throws InitializationException {
        if (serializations != null && serializations.size() > 0) {
            Group serializationsGroup = new Group(context);
            serializationsGroup.setName("serializationsGroup");
            serializationsGroup.setCaption("Serializations");
            addWebBean(serializationsGroup);
            for (Iterator iterator = serializations.iterator(); iterator.hasNext();) {
                // Each element must be a Serialization, because any other type fails this cast.
                Serialization serialization = (Serialization) iterator.next();
                Group serializationGroup = new Group(context);
                serializationGroup.setName("serializationGroup");
                serializationGroup.setCaption("Serialization");
                serializationsGroup.addWebBean(serializationGroup);
                // Name and serialized type are converted with toString, so they are added only
                // when present to avoid calling toString on null. The three class values are
                // passed as returned, so their beans appear even when a value is null.
                if (serialization.getName() != null) {
                    WebBeanValue nameBean = new WebBeanValue(context);
                    nameBean.setCaption("name");
                    nameBean.setName("name");
                    nameBean.setValue(serialization.getName().toString());
                    serializationGroup.addWebBean(nameBean);
                }
                // Documentation and configuration are delegated to their own beans, which are
                // added for every entry whatever the values hold.
                DocumentationBean documentationBean = new DocumentationBean(context);
                documentationBean.setName("documentationBean");
                documentationBean.setDocumentation(serialization.getDocumentation());
                serializationGroup.addWebBean(documentationBean);
                if (serialization.getSerializedType() != null) {
                    WebBeanValue serializedTypeBean = new WebBeanValue(context);
                    serializedTypeBean.setCaption("serializedType");
                    serializedTypeBean.setName("serializedType");
                    serializedTypeBean.setValue(serialization.getSerializedType().toString());
                    serializationGroup.addWebBean(serializedTypeBean);
                }
                // The class names are set without conversion, unlike name and serialized type
                // above.
                WebBeanValue serializedClassBean = new WebBeanValue(context);
                serializedClassBean.setCaption("serializedClass");
                serializedClassBean.setName("serializedClass");
                serializedClassBean.setValue(serialization.getSerializedClass());
                serializationGroup.addWebBean(serializedClassBean);
                WebBeanValue serializerClassBean = new WebBeanValue(context);
                serializerClassBean.setCaption("serializerClass");
                serializerClassBean.setName("serializerClass");
                serializerClassBean.setValue(serialization.getSerializerClass());
                serializationGroup.addWebBean(serializerClassBean);
                WebBeanValue deserializerClassBean = new WebBeanValue(context);
                deserializerClassBean.setCaption("deserializerClass");
                deserializerClassBean.setName("deserializerClass");
                deserializerClassBean.setValue(serialization.getDeserializerClass());
                serializationGroup.addWebBean(deserializerClassBean);
                ConfigurationBean configurationBean = new ConfigurationBean(context);
                configurationBean.setName("configurationBean");
                configurationBean.setConfiguration(serialization.getConfiguration());
                serializationGroup.addWebBean(configurationBean);
            }
        }
        super.initializeBean(context, data);
    }
}
