/*
 * Reads an encoded sparse array from the tokenizer into a HashSparseArray with as many dimensions
 * as the tokenizer reports. Each item's position is either given explicitly or made by advancing
 * the previous position with the last index moving fastest. Plain values are stored at once.
 * References get a SparseArrayValueReference, which writes into the array when the reference is
 * resolved. The schema context is switched to an array member for the whole array, using the same
 * helper as SparseArraySerializer, and is entered and left around each item.
 */
package com.garnetor.wasp.serialization.idooxbuiltin;

import com.garnetor.wasp.serialization.AbstractReference;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.HashSparseArray;
import org.garnetor.wasp.SparseArray;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializes IxretiaEncodedSparseArray
 * into SparseArray.
 */
public class SparseArrayDeserializer implements Deserializer {

    public String getMechanismType() {
        return MECHANISM_TYPE;
    }

    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        int dimensions[] = dataTokenizer.getArrayDimensions();
        int dimCount = dimensions.length;

        HashSparseArray array = new HashSparseArray(dimCount);
        SchemaContext.State arrayState = SparseArraySerializer.putArrayMember(context);

        // position of the current item; items without an explicit position follow the previous one
        int reusedPos[] = new int[dimCount];
        // Starting the last index at -1 makes the first implicit item land at all zeros: for
        // dimensions {2,3}, {0,-1} becomes {0,0}. This step needs at least one dimension.
        reusedPos[dimCount - 1] = -1;

        int token;

        // END_OF_NODE ends the array
        while ((token = dataTokenizer.next()) != EncodingTokenizer.END_OF_NODE) {

            SchemaContext.State state = context.enterCurrentMember();

            // An explicit position overwrites the running one, so later items without a position
            // continue counting from it.
            int newPos[] = dataTokenizer.getArrayPosition(dimCount);
            if (newPos == null) {
                incrementPos(reusedPos, dimensions);
            } else {
                System.arraycopy(newPos, 0, reusedPos, 0, dimCount);
            }

            try {
                // a REFERENCE points to a value defined elsewhere
                if (token == EncodingTokenizer.REFERENCE) {
                    Type anyType = XMLSchemaUtil.getSchemaType(context.getSchema(), new QName("http://www.w3.org/2001/XMLSchema", "anyType"));
                    // The position is copied because reusedPos is changed by later items, while
                    // the reference needs the slot as it was when it was read.
                    context.addReference(dataTokenizer.getReference(), new SparseArrayValueReference(copyArray(reusedPos), array, anyType));
                } else {
                    Object member = SerializationHelper.deserialize(dataTokenizer, Object.class, context);
                    // SerializationHelper can hand back an unresolved Reference. Chaining the
                    // array slot onto it stores the value there once the reference is resolved.
                    if (member instanceof Reference) {
                        Reference r = (Reference) member;
                        Type anyType = XMLSchemaUtil.getSchemaType(context.getSchema(), new QName("http://www.w3.org/2001/XMLSchema", "anyType"));
                        r.setNextReference(
                                new SparseArrayValueReference(copyArray(reusedPos), array, anyType)
                        );
                    } else {
                        array.setItem(reusedPos, member);
                    }
                }
            } catch (SchemaException e) {
                throw new MessageProcessingException(e);
            }
            context.leave(state);
        }
        // A null state means putArrayMember pushed nothing, so there is nothing to leave.
        if (arrayState != null) {
            context.leave(arrayState);
        }
        return array;
    }

    private int[] copyArray(int[] arr) {
        int ret[] = new int[arr.length];
        System.arraycopy(arr, 0, ret, 0, arr.length);
        return ret;
    }

    /**
     * Works like an odometer, with the last index moving fastest. For sizes {2,3}, {0,2} becomes
     * {0,3}, rolls over to {0,0}, then carries to {1,0}. If every index rolls over, the position
     * wraps to all zeros.
     */
    private void incrementPos(int pos[], int size[]) {
        int l = size.length;
        for (int i = l - 1; i >= 0; i--) {
            pos[i]++;
            if (pos[i] != size[i]) {
                break;
            }
            pos[i] = 0;
        }
    }

    public void init(Configurable c) {

    }

    /**
     * Stands for one array slot whose value is not known yet. It holds the target array and its
     * own copy of the position.
     */
    class SparseArrayValueReference extends AbstractReference {
        SparseArray sa;
        int pos[];

        SparseArrayValueReference(int pos[], SparseArray sa, Type type) {
            super(type);
            this.sa = sa;
            this.pos = pos;
        }

        @Override
        public void setObjectValue(Object value) {
            // Stores the value in the array first, then hands it to the base class.
            sa.setItem(pos, value);
            super.setObjectValue(value);

        }

        public Object getObjectValue() {
            // Reads the value back from the array at the saved position, so it shows the current
            // contents of the slot.
            return sa.getItem(pos);
        }

        public Class getValueClass() {
            return Object.class;
        }
    }

}
