/*
 * Stand-in for the canonical tModels a UDDI registry is installed with (the outside UDDI
 * registry program and its initial data are not in the tree): the WSDL mapping's categorization
 * tModels and the SOAP/HTTP protocol and HTTP transport tModels, with the uddi-org:types
 * categories the publish-time validators look for.
 */
package com.ixretia.uddi.server;

import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.TModel;

/**
 * Puts the canonical tModels into the registry store once (v3 keys; the v2 registry keeps its
 * own copies with the v2 keys).
 */
public class CanonicalTModels {

    /** The uddi-org:types categorization (v3 key, v2 key). */
    public static final String[] TYPES = {"uddi:uddi.org:categorization:types", "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4"};

    /** name, v3 key, v2 key, uddi-org:types value. */
    public static final String[][] TMODELS = {
        {"uddi-org:types", TYPES[0], TYPES[1], "categorization"},
        {"uddi-org:xml:namespace", "uddi:uddi.org:xml:namespace", "uuid:d01987d1-ab2e-3013-9be2-2a66eb99d824", "categorization"},
        {"uddi-org:xml:localName", "uddi:uddi.org:xml:localname", "uuid:2ec65201-9109-3919-9bec-c9dbefcccf6b", "categorization"},
        {"uddi-org:wsdl:types", "uddi:uddi.org:wsdl:types", "uuid:6e090afa-33e5-36eb-81b7-1ca18373f457", "categorization"},
        {"uddi-org:wsdl:portTypeReference", "uddi:uddi.org:wsdl:porttypereference", "uuid:082b0851-25d8-303c-b332-f24a6d53e38e", "categorization"},
        {"uddi-org:wsdl:categorization:protocol", "uddi:uddi.org:wsdl:categorization:protocol", "uuid:4dc74177-7806-34d9-aecd-33c57dc3a865", "categorization"},
        {"uddi-org:wsdl:categorization:transport", "uddi:uddi.org:wsdl:categorization:transport", "uuid:e5c43936-86e4-37bf-8196-1d04b35c0099", "categorization"},
        {"uddi-org:protocol:soap", "uddi:uddi.org:protocol:soap", "uuid:aa254698-93de-3870-8df3-a5c075d64a0e", "protocol"},
        {"uddi-org:protocol:http", "uddi:uddi.org:protocol:http", "uuid:6e10b91b-babc-3442-b8fc-5a3c8fde0794", "protocol"},
        {"uddi-org:http", "uddi:uddi.org:transport:http", "uuid:68de9e80-ad09-469d-8a37-088422bfbc36", "transport"},
    };

    private static boolean seeded;

    /**
     * Adds the canonical tModels to the v3 store unless they are there.
     */
    public static synchronized void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        RegistryStore store = RegistryStore.getInstance();
        try {
            for (int i = 0; i < TMODELS.length; i++) {
                if (store.getTModel(TMODELS[i][1]) != null) {
                    continue;
                }
                TModel tModel = new TModel();
                tModel.setTModelKey(TMODELS[i][1]);
                tModel.setName(new Name(TMODELS[i][0]));
                CategoryBag bag = new CategoryBag();
                bag.addKeyedReference(new KeyedReference(TYPES[0], "uddi-org:types", TMODELS[i][3]));
                tModel.setCategoryBag(bag);
                store.putTModel(tModel);
                store.touch(tModel.getTModelKey(), "uddi-org");
            }
        } catch (org.ixretia.uddi.InvalidParameterException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
