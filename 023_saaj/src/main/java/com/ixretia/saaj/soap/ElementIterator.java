package com.ixretia.saaj.soap;

import com.garnetor.util.Pool;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.xml.soap.Node;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.Tokenizer;

/**
 * Walks an element's children, loading them through initNextSubelement only as iteration needs
 * them. Every call fails fast when elementModCount has changed since init or since this iterator's
 * own remove.
 */
public class ElementIterator implements Iterator, PoolableObject{
    private int version;

    private int index;

    private SOAPElementImpl element;
    
    private Tokenizer tokenizer;

    private boolean stop;
    private Pool pool;

    /*package*/ void init(SOAPElementImpl forElement){
        element = forElement;
        version = element.elementModCount;
        index = 0;
    }

    public boolean hasNext(){
        if(version != element.elementModCount){
            throw new ConcurrentModificationException();
        }

        int size = element.subelements.size();
        if(size > index){
            return true;
        }

        if(element.tokenizer == null){//could be null -> some other iterator reached end of elements
            return false;//in the tokenizer
        }

        Object loaded;
        try{
            // After stop, no more children are parsed. The element's tokenizer is kept so the
            // caller can go on reading from it through getTokenizer.
            if(stop){
                tokenizer = element.tokenizer;
                return false;
            }
            
            if(size > 0){
                //last element could be a next element or a next next, ensure that the last one is loaded fully!
                element.ensureLoadedLastElement();//may call hasNext or remove
            }

            loaded = null;
            while(loaded == null && element.tokenizer != null){//elem reading can be called from more calls
                loaded = element.initNextSubelement(true);//like hasNext calls previous hasNext (from getChildNodes)
            }
        }catch(ParseException e){
            throw new RuntimeWrappedException(e);
        }
        
        return loaded != null;
    }

    public Object next(){
        if(version != element.elementModCount){
            throw new ConcurrentModificationException();
        }
        if(element.subelements.size() > index){
            return (Node)element.subelements.get(index++);
        }else if(hasNext()){//load next element
            return element.subelements.get(index++);
        }

        throw new NoSuchElementException("Iterator has reached the last element");
    }

    /**
     * Removes the last returned child and takes on the new modification count, so this iterator
     * stays valid while other iterators on the element fail.
     */
    public void remove(){
        if(version != element.elementModCount){
            throw new ConcurrentModificationException();
        }
        element.ensureLoadedLastElement();
        index--;
        element.subelements.remove(index);
        
        //it is modification made by this iterator -> modifications by element are not available
        version = ++element.elementModCount;
    }

    public void stop(){
        stop = true;
    }

    public Tokenizer getTokenizer(){
        return tokenizer;
    }

    public void setPool(Pool pool){
        this.pool = pool;
    }

    /**
     * pool is cleared before the release call, so a second release never returns the instance to
     * the pool twice. index and version are reset only by init.
     */
    public void release(){
        tokenizer = null;
        element = null;
        stop = false;

        Pool aux = pool;
        pool = null;
        if(aux != null){
            aux.release(this);
        }
    }
}
