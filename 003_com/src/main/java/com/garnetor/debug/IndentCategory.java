package com.garnetor.debug;

/**
 * Wraps a Category and allows to indent the log statements.
 *
 */
public class IndentCategory {
    Category impl;

    public IndentCategory(Category impl) {
	this.impl = impl;
    }

    public void debug(String message) {
	impl.debug(space + message);
    }

    /** Logs debug message and corresponding exception (in implementation-dependent way). */
    public void debug( String message, Throwable t ) {
	impl.debug(space + message, t);
    }

    public void error(String message) {
	impl.error(space + message);
    }

    /** Logs error and corresponding exception (in implementation-dependent way). */
    public void error( String message, Throwable t ) {
	impl.error(space  + message, t);
    }

    public void info(String message) {
	impl.info(space + message);
    }

    public void info( String message, Throwable t ) {
	impl.info( space + message, t );
    }

    public void warn(String message) {
	impl.warn(space + message);
    }

    public void warn( String message, Throwable t ) {
	impl.warn(space + message, t);
    }

    /**
     * Logs guard or bracket entering. Message is suffixed by ' {'. Then, indentation is increased by two.
     */
    public void enter( String msg ) {
	// Pair each enter with a leave while the debug state is unchanged; if it changes in between,
	// the indent drifts.
	if(impl.isDebugEnabled()) {
	    synchronized(this) {
		debug(msg + " {");
		space += "  ";
	    }
	}
    }

    /**
     * The same as enter at the INFO level.
     */
    public void enterInfo( String msg ) {
	// Gated on DEBUG, not INFO; with only INFO enabled this neither logs nor indents.
	if(impl.isDebugEnabled()) {
	    synchronized(this) {
                info ( msg + " {");
		space += "  ";
	    }
	}
    }

    /**
     * Logs guard or bracket leaving. Message is suffixed by '}'. Then, indentation is decreaded by two.
     */
    public void leave() {
	if(impl.isDebugEnabled()) {
	    synchronized(this) {
		try {
		    // Fails on an empty indent, which is caught, so an unmatched leave leaves the indent
		    // at zero.
		    space = space.substring(2);
		}
		catch( Exception e ) {}
		// The indent is reduced before logging so the closing brace lines up with its opening
		// line.
		debug("}");
	    }
	}
    }


    /**
     * The same as leave at the INFO level.
     */
    public void leaveInfo() {
	if(impl.isDebugEnabled()) {
	    synchronized(this) {
		try {
		    space = space.substring(2);
		}
		catch( Exception e ) {}
		info("}");
	    }
	}
    }

    /**
     * It tells if DEBUG level is enabled or not.
     */
    public boolean isDebugEnabled(){
	return impl.isDebugEnabled();
    }

    private String space = "";
}
