package com.brilalin.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The intent of this class is to provide a structured wrapper around Java{@link java.util.Properties}
 * to handle some primary needs:
 * <p/>
 * <ol>
 * <li>Sectioning - "sub-pref-lists".</li>
 * <li>Symbols - Defining symbols for replacment whenever they appear in property values</li>
 * <li>Simple Lists - Straight up string values lists, like myproplist1, myproplist2, onetworthree, blah.</li>
 * <li>Structured Lists - The duplicate section problem is solved by allowing a root.proplist.1, root.proplist.2, root.proplist.3 syntax to work.</li>
 * </ol>
 */
public class StructuredProperties {

  private Properties _props = null;

  /**
   * Max symbol substitution nesting depth where nesting is a symbol include
   * another symbol one or more levels deep.
   */
  private static final int MAX_SYM_NESTING = 20;

  /**
   * Init an empty props object.
   */
  public StructuredProperties() {
    _props = new Properties();
  }

  /**
   * Init given bare Java Properties.
   *
   * @param propsToCopy to adapt
   */
  public StructuredProperties(Properties propsToCopy) {
    // Entries are copied one by one, so later changes to the source Properties do not reach this
    // object.
    this();
    for (Iterator i = propsToCopy.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      _props.put(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Init from ResourceBundle.
   *
   * @param bundle to adapt
   */
  public StructuredProperties(ResourceBundle bundle) {
    this();
    for (Enumeration enumeration = bundle.getKeys(); enumeration.hasMoreElements();) {
      String key = (String) enumeration.nextElement();
      // A bundle value that is not a String is stored, but getProperty returns null for it and
      // propertyNames may fail on it.
      _props.put(key, bundle.getObject(key));
    }
  }

  /**
   * Copy constructor for directly copying a given structured
   * properties set.
   *
   * @param propsToCopy to adapt.
   */
  public StructuredProperties(StructuredProperties propsToCopy) {
    // Copying only keeps _props; a new Properties is filled from the source's entries.
    this(propsToCopy._props);
  }

  /**
   * Get the section named by sectionKey. The section string is a dot separated list
   * of keys. Although the properties object may have keys like Key1.Key2.Key3
   * containing more dots than Key1.Key2 so get("Key1.Key2") also returns Key3 as long
   * as there are no conflicts.
   *
   * @param sectionKey Where to start the section.
   * @return All elements starting with sectionKey and removing sectionKey
   * from each property.
   */
  public StructuredProperties getSection(String sectionKey) {
    if (sectionKey == null) {
      // A null or empty section key matches every key, so the result is a full copy.
      sectionKey = "";
    }
    if (!sectionKey.equals("") && !sectionKey.endsWith(".")) {
      // The trailing dot makes "a" match only "a.x" and not "ab.x"; a key exactly equal to "a" is
      // kept under the empty key.
      sectionKey = sectionKey + ".";
    }
    StructuredProperties result = new StructuredProperties();
    int sectionKeyLen = sectionKey.length();
    // propertyNames also lists keys from default Properties, which setProperty alone would miss.
    Enumeration keys = this._props.propertyNames();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if ((key + ".").startsWith(sectionKey)) {
        String value = this._props.getProperty(key);
        result._props.setProperty(key.substring(Math.min(sectionKeyLen, key.length())), value);
      }
    }
    return result;
  }

  /**
   * Given a properties adapter with keys like
   * <PRE>
   *          root.list.1=A
   *          root.list.2=B
   *          root.list.3=C
   *          root.list.4=D
   * </PRE>
   * this method will extract the "root.list" list and return a
   * string array: [ "A", "B", "C", "D"].
   *
   * @param listPropName Root name for the list or an absolute wrt the properties name.
   * @return a simple String array with the list props contents.
   */
  public String[] getSimpleList(String listPropName) {
    // Numbering starts at 1 and stops at the first gap: with items 1, 2 and 4, only 1 and 2 are
    // returned.
    if (!listPropName.endsWith(".")) {
      listPropName = listPropName + ".";
    }
    List results = new ArrayList();
    int cnt = 1;
    while (true) {
      String value = this._props.getProperty(listPropName + cnt);
      if (value == null) {
        break;
      }
      results.add(value);
      cnt++;
    }
    String[] result = new String[results.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) results.get(i);
    }
    return result;
  }

  /**
   * Given a properties adapter with keys like
   * <PRE>
   *          root.structlist.1=A
   *          root.structlist.1.cost=B
   *          root.structlist.1.score=C
   *          root.structlist.1.bug=D
   *          root.structlist.2=A
   *          root.structlist.2.cost=B
   * </PRE>
   * this method will extract the "root.structlist" sections and return a
   * array of property adapters: {[A,B,C,D],[A,B]}.
   *
   * @param listPropName Simple or dot separated list name for the structured list section
   *                     containing numeric keys.
   * @return an array of structured properties, one per numbered section.
   */
  public StructuredProperties[] getStructuredList(String listPropName) {
    if (!listPropName.endsWith(".")) {
      listPropName = listPropName + ".";
    }
    List results = new ArrayList();
    int cnt = 1;
    while (true) {
      StructuredProperties sp =
              getSection(listPropName + cnt);
      // The first index with no keys ends the list, as in getSimpleList.
      if (sp._props.size() == 0) {
        break;
      }
      results.add(sp);
      cnt++;
    }
    StructuredProperties[] result = new StructuredProperties[results.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (StructuredProperties) results.get(i);
    }
    return result;
  }


  /**
   * Here we substitute symbol values for their symbol keys throughout
   * the adapted properties as per the binding table passed in.
   *
   * @param symbolTable with bindings like: [ key, value] of the
   *                    form 'SYMBOL1' -> 'value1'
   * @return A resolved StructuredProperties object where properties have
   * symbols replaced with their values.
   * @throws IllegalArgumentException if a binding has an illegal value
   */
  public StructuredProperties substituteSymbols(Properties symbolTable) {
    Properties symtab = symbolTable;
    int i = 0;
    // resolve symbols within the binding values until none remain
    do {
      // Substituting the table into its own values resolves nested symbols one level per pass;
      // with A=x B and B=y, one pass gives A=x y.
      symtab = subst(symtab, symtab);
    } while (++i < MAX_SYM_NESTING && containsSymbols(symtab, symtab));
    // symbol bindings had too many symbols to substitute in MAX_SYM_NESTING times.
    if (i >= MAX_SYM_NESTING) {
      throw new IllegalArgumentException("The symbols table has too much nesting, max = "+MAX_SYM_NESTING+".");
    }
    return new StructuredProperties(subst(_props, symtab));
  }

  /**
   * Here we substitute symbol values for their symbol keys throughout
   * the adapted properties as per the binding table passed in.
   *
   * @param symbolTable with bindings like: [ key, value]
   * @return A resolved StructuredProperties object where properties have
   * symbols replaced with their values.
   * @throws IllegalArgumentException if a binding has an illegal value
   */
  public StructuredProperties substituteSymbols(StructuredProperties symbolTable) {
    return substituteSymbols(symbolTable._props);
  }

  private static Properties subst(Properties props, Properties symbolTable) {
    Properties newProps = new Properties();
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      String value = props.getProperty(key);
      for (Enumeration se = symbolTable.propertyNames(); se.hasMoreElements();) {
        String symbol = (String) se.nextElement();
        // Symbols are matched as plain substrings, not tokens, so a symbol that is part of a
        // longer word is replaced too.
        int symIdx = value.indexOf(symbol);
        // Replace symbol by its value as many places as it appears.
        // The key name and value of the symbol are irrelevant.
        while (symIdx != -1) { // a symbol was found, so replace it
          StringBuffer buff = new StringBuffer(value.substring(0, symIdx));
          String symbolVal = symbolTable.getProperty(symbol);
          // A symbol whose value contains that symbol would grow without end.
          if (symbolVal.indexOf(symbol) != -1) {
            throw new IllegalArgumentException("Circular reference detected in symbols.");
          }
          buff.append(symbolVal);
          buff.append(value.substring(symIdx + symbol.length()));
          value = buff.toString();
          symIdx = value.indexOf(symbol);
        }
      }
      newProps.setProperty(key, value);
    }
    return newProps;
  }

  /**
   * Just checks for the presence of symbols in a given
   * property set.
   *
   * @param symTable the symbol table to check on
   * @return true if symbols are present
   * @see #containsSymbols(java.util.Properties,java.util.Properties)
   */
  public boolean containsSymbols(Properties symTable) {
    return containsSymbols(this._props, symTable);
  }

  /**
   * Just checks for the presence of symbols in a given
   * property set.
   *
   * @param props      props to check for symbols
   * @param symbolTable the symbols to find
   * @return true if symbols are found among props.
   */
  private static boolean containsSymbols(Properties props, Properties symbolTable) {
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      String value = props.getProperty(key);
      for (Enumeration se = symbolTable.propertyNames(); se.hasMoreElements();) {
        String symbol = (String) se.nextElement();
        if (value.indexOf(symbol) != -1) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * More concise access - and better intent - for getting boolean properties out of the object.
   *
   * @param key For property name
   * @return non-null returned value when the prop exists and can be interpreted as a boolean, else null
   */
  public Boolean getBooleanProperty(String key) {
    String value = this._props.getProperty(key);
    Boolean result = null;
    try {
      // A missing key gives a NullPointerException, caught below; text other than "true" or
      // "false", ignoring case, leaves null.
      if (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false")) {
        result = new Boolean(value.trim());
      }
    } catch (RuntimeException e) {
      // There is no property or it is an invalid format.
    }
    return result;
  }

  /**
   * More concise access - and better intent - for getting double properties out of the object.
   *
   * @param key For property name
   * @return non-null returned value when the prop exists and can be interpreted as a double, else null
   */
  public Double getDoubleProperty(String key) {
    String value = this._props.getProperty(key);
    Double result = null;
    try {
      // NumberFormatException is a RuntimeException, so bad text also returns null.
      result = new Double(value.trim());
    } catch (RuntimeException e) {
      // There is no property or it is an invalid format.
    }
    return result;
  }

  /**
   * More concise access - and better intent - for getting long properties out of the object.
   *
   * @param key For property name
   * @return non-null returned value when the prop exists and can be interpreted as a long, else null
   */
  public Long getLongProperty(String key) {
    String value = this._props.getProperty(key);
    Long result = null;
    try {
      result = new Long(value.trim());
    } catch (RuntimeException e) {
      // There is no property or it is an invalid format.
    }
    return result;
  }

  /**
   * More concise access - and better intent - for getting Class properties out of the object.
   * If the class name given is not found then the exception is thrown, otherwise the class is
   * returned.
   *
   * @param key For property name
   * @return the class named by the property value
   */
  public Class getClassProperty(String key) throws ClassNotFoundException {
    String value = this._props.getProperty(key);
    if (value == null) {
      throw new ClassNotFoundException("No class name under key " + key);
    }
    return Class.forName(value);
  }

  /**
   * For direct access to the underlying prop adapters property values.
   *
   * @param key to the element required
   * @return The element object else null.
   */
  public String getProperty(String key) {
    return this._props.getProperty(key);
  }

  /**
   * Structured properties adapters are equal if their underlying properties
   * are equal.
   * 
   * @param o must test as true for {@link #_props}. 
   */
  public boolean equals(Object o) {
    if (o instanceof StructuredProperties) {
      // Comparison goes by Hashtable entries only; keys coming only from defaults are not
      // compared.
      return _props.equals(((StructuredProperties) o)._props);
    }
    return false;
  }

  /**
   * Nicely prints
   * {KEY=VALUE
   * ,...}
   * using {@link java.util.Properties#toString()}.
   *
   * @return the adapted properties set as a curly-braced string.
   */
  public String toString() {
    return _props.toString();
  }


  /**
   * The hashcode is that of the underlying properties, so when
   * equals() answers true, the hashcodes match too.
   *
   * @return hashcode of the adapted properties
   */
  public int hashCode() {
    return this._props.hashCode();
  }

}
