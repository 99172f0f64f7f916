package org.garnetor.wasp.tools.wsdl2java.backend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for recursively calling stack (template generators).
 */
public class VariableStack {

   /**
    * One HashMap per enter() call; the last entry is the innermost calling context.
    */
   private ArrayList variables = new ArrayList();

   private int level;

   /**
    * Constructor.
    */
   public VariableStack() {
   }

   /**
    * Get variable from stack.
    */
   public Object getVariable(String name)
      throws IllegalArgumentException {

      // Searches from innermost to outermost, so an inner definition hides an outer one with the
      // same name.
      for (int i = variables.size() - 1; i >= 0; i--) {
         HashMap vars = (HashMap)variables.get(i);
         // Uses containsKey rather than a null check, so a variable defined with a null value is
         // still found.
         if (vars.containsKey(name))
            return vars.get(name);
      }

      throw new IllegalArgumentException("No such variable - " + name);
   }

   /**
    * Define variable in actual calling context.
    */
   public void defineVariable(String name, Object value) {
      // Requires a prior enter(); on an empty stack this throws IndexOutOfBoundsException.
      // Defining a name here shadows, and does not change, an outer variable.
      HashMap vars = (HashMap)variables.get(variables.size() - 1);
      vars.put(name, value);
   }

   /**
    * Set variable value.
    */
   public void setVariable(String name, Object value)
      throws IllegalArgumentException {

      // Updates only the nearest existing definition and never creates one.
      for (int i = variables.size() - 1; i >= 0; i--) {
         HashMap vars = (HashMap)variables.get(i);
         if (vars.containsKey(name)) {
            vars.put(name, value);
            return;
         }
      }

      throw new IllegalArgumentException("No such variable - " + name);
   }

   /**
    * Is variable defined?
    *
    * @param name Name of variable.
    */
   public boolean contains(String name) {
      for (int i = variables.size() - 1; i >= 0; i--) {
         HashMap vars = (HashMap)variables.get(i);
         if (vars.containsKey(name))
            return true;
      }

      return false;
   }

   /**
    * Enter to calling method.
    */
   public void enter() {
      variables.add(new HashMap());
   }

   /**
    * Leave calling method.
    */
   public void leave() {
      // Drops the innermost context and all its variables; calls must pair with enter(), otherwise
      // this throws on an empty stack.
      variables.remove(variables.size() - 1);
   }
}
