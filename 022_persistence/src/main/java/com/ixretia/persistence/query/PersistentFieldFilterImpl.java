package com.ixretia.persistence.query;

import java.lang.reflect.Field;

/**
 *  This Class holds implementations of
 * {@link com.ixretia.persistence.query.PersistentFieldFilter}
 *
 */
public final class PersistentFieldFilterImpl {
    
    
	/**
	 * Creates new <tt>PersistentFieldFilter</tt> that
	 * returns <tt>true</tt> in 
	 * {@link PersistentFieldFilter#checkField} for
	 * all fields that are contained within <tt>pfs</tt>.
	 * @param pfs Fields that will be accepted by created filter.
	 * @return Filter that accepts only fields from collection 
	 * <tt>pfs</tt> and refuse all else.
	 * 
	 */
	public static PersistentFieldFilter getPositiveFilter(PersistentFieldCollection pfs) {
		// The filter keeps the collection passed in, not a copy, so fields added to it later
		// change what the filter accepts.
		return new PositiveFilter(pfs);
	}
    
    /**
     * Creates new <tt>PersistentFieldFilter</tt> that 
     * accepts the fields of <tt>clazz</tt> named in <tt>fieldNames</tt> and
     * refuses every other.
     * <p> Like 
     * {@link #getPositiveFilter(PersistentFieldCollection) getPositiveFilter}(<tt>
     * new PersistentFieldCollection(clazz, fieldNames)</tt>).
     * @param clazz Same like in 
     * {@link PersistentFieldCollection#PersistentFieldCollection}.
     * @param fieldNames Same like in 
     * {@link PersistentFieldCollection#PersistentFieldCollection}.
     **/
      
    public static PersistentFieldFilter getPositiveFilter(Class clazz, String[] fieldNames) {
        // Builds a fresh collection on each call. An unknown field name fails just as in that
        // constructor.
        return getPositiveFilter(new PersistentFieldCollection(clazz, fieldNames));
    }
    
    /**
     * Creates negative filter from <tt>PersistentFieldCollection</tt>.
     * @param pfs Collection of fields that will be kept away from filter.
     * @return Filter that refuses fields in <tt>pfs</tt> and 
     * accepts all else fields.
     **/
    public static PersistentFieldFilter getNegativeFilter(PersistentFieldCollection pfs) {
    	// Like the positive filter, this keeps pfs by reference, so later additions are refused
    	// too.
    	return new NegativeFilter(pfs);
    }
    
    /**
     * Creates negative filter from <tt>PersistentField</tt>'s
     * specified by <tt>clazz</tt> and <tt>fieldNames</tt>.
     * Like <tt>
     * {@link #getNegativeFilter(PersistentFieldCollection) getNegativeFilter}</tt>(
     * <tt>new PersistentFieldCollection(clazz, fieldNames)</tt>).
     * @param clazz Same like in 
     * {@link PersistentFieldCollection#PersistentFieldCollection}.
     * @param fieldNames Same like in 
     * {@link PersistentFieldCollection#PersistentFieldCollection}.
    */
    
    public static PersistentFieldFilter getNegativeFilter(Class clazz, String[] fieldNames) {
    	return getNegativeFilter(new PersistentFieldCollection(clazz, fieldNames));
    }
 
    
    /* ***** Private Constructor *****
     * 
     * This is a holder class for "static final's". Instances of filters
     * will be created by calling static "get..." methods.
     * 
     */
    private PersistentFieldFilterImpl() {};
 
    
    /* ***** Filters Implementation ***** 
     * 
     * PositiveFilter accepts fields in <tt>pfs</tt> collection and
     * refuses others.
     * 
     * NegativeFilter refuses fields in <tt>pfs</tt> 
     * collection and accepts everything else.
     */
    
    private static class PositiveFilter implements PersistentFieldFilter {
        private PersistentFieldCollection pfs;
    
        PositiveFilter(PersistentFieldCollection pfs) {
            this.pfs = pfs;
        }
        
        public boolean checkField(PersistentField persField) {
        	return this.pfs.contains(persField);
        }
        
        public boolean checkField(Field field) {
        	return this.pfs.contains(field);
        }
        
        public boolean checkField(Class clazz, String fieldName) {
        	// An unknown or non-public field throws IllegalArgumentException from contains instead
        	// of returning false.
        	return this.pfs.contains(clazz, fieldName);
        }
    }
    
    
    private static class NegativeFilter implements PersistentFieldFilter {
        private PersistentFieldCollection pfs;
    
        NegativeFilter(PersistentFieldCollection pfs) {
            this.pfs = pfs;
        }
        
        public boolean checkField(PersistentField persField) {
            return !this.pfs.contains(persField);
        }
        
        public boolean checkField(Field field) {
		    return !this.pfs.contains(field);
        }
    
        public boolean checkField(Class clazz, String fieldName) {
            // The negation applies only to a returned result. An IllegalArgumentException for an
            // unknown field passes through and is never turned into true.
            return !this.pfs.contains(clazz, fieldName);
	    }
    }
    
    
    /**
     * This Filter accepts all fields and therefore returns always <tt>true</tt>
     * in <tt>{@link PersistentFieldFilter#checkField checkField}</tt>.
     */
    public static final PersistentFieldFilter ACCEPT_ALL = new AcceptAllFilter();
    
    /**
     * Stateless, so the single shared ACCEPT_ALL instance serves every caller.
     */
    private static class AcceptAllFilter implements PersistentFieldFilter {
        public boolean checkField(PersistentField persField) {
            return true;
        }
        
        public boolean checkField(Field field) {
        	return true;
        }
    
        public boolean checkField(Class clazz, String fieldName) {
	        return true;
    	}
    }
    
    
    /**
     * This Filter accepts No field and therefore returns always <tt>false</tt>
     * in <tt>{@link PersistentFieldFilter#checkField checkField}</tt>.
     */
    public static final PersistentFieldFilter DECLINE_ALL = new DeclineAllFilter();
    
    /**
     * Stateless like AcceptAllFilter, so DECLINE_ALL is shared.
     */
    private static class DeclineAllFilter implements PersistentFieldFilter {
        public boolean checkField(PersistentField persField) {
            return false;
        }
        
        public boolean checkField(Field field) {
			return false;
        }
    
        public boolean checkField(Class clazz, String fieldName) {
    	    return false;
        }
    }
    
    
}
