package com.brilalin.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a cache and useful reflection methods for use with specialized reflection
 * requirements.
 */
public class ReflectionUtil {

  /**
   * Provides a caching mechanism for methods.
   * Useful to speed up Method operations.
   * These are especially easy to get wrong without care.
   */
  private static class MethodCache {

    /**
     * Maps each target class to a map from name-plus-parameter key to the found Method.
     */
    private HashMap m_cache = new HashMap();

    // Parameter ordering is not prevented or obfuscated so it will affect results.
    private String getParamsKey(String methodName, Class[] parameterTypes) {
      // Class names are joined with no separator, e.g. visit:java.lang.Integer for one Integer
      // parameter.
      StringBuffer sb = new StringBuffer(methodName);
      sb.append(":");
      for (int i = 0; i < parameterTypes.length; i++) {
        Class c = parameterTypes[i];
        sb.append(c.getName());
      }
      return sb.toString();
    }

    /**
     * Given the specified arguments, return a method from the cache if possible,
     * or <code>null</code>, if an appropriate method is not in cache.
     *
     * @param aClass         The <code>Class</code> for which caching is desired.
     * @param methodName     The name of the desired method.
     * @param parameterTypes The desired <code>Method</code>'s expected parameters.
     * @return A cached <code>Method</code>.
     */
    public Method getCachedMethod(Class aClass, String methodName, Class[] parameterTypes) {
      Map classMethodMap = (Map) m_cache.get(aClass);
      if (classMethodMap == null) {
        return null;
      } else {
        return (Method) classMethodMap.get(getParamsKey(methodName, parameterTypes));
      }
    }

    /**
     * Stash the specified <code>Method</code> in the cache to make it quick to retrieve.
     *
     * @param method <code>Method</code> to cache.
     * @see #getCachedMethod
     */
    public void cacheMethod(Class aClass, String methodName, Class[] parameterTypes, Method method) {
      // The first Method stored for a key is kept; later calls for the same key do not replace it.
      if (getCachedMethod(aClass, methodName, parameterTypes) == null) {
        Map classMethodMap = (Map) m_cache.get(aClass);
        if (classMethodMap == null) {
          classMethodMap = new HashMap();
          m_cache.put(aClass, classMethodMap);
        }
        classMethodMap.put(getParamsKey(methodName, parameterTypes), method);
      }
    }

  }

  /**
   * Both caches are static plain HashMaps with no locking, and they are shared by every caller.
   */
  private static final MethodCache m_cache = new MethodCache();
  private static final HashMap m_classToSupersCache = new HashMap();


  /**
   * Finds a public method of the target class that accepts the given parameter
   * types, trying their superclasses and superinterfaces when there is no exact match.
   */
  public static Method findCovariantMethod(Class targetClass, String methodName, Class[] parameterTypes) throws NoSuchMethodException {
    Method result = null;

    // check the cache first
    if (m_cache != null) {
      result = m_cache.getCachedMethod(targetClass, methodName, parameterTypes);
      if (result != null) {
        return result;
      }
    }

    // Do the lookup and cache the result
    //
    // Look backwards to find the most overridden parameter types that
    // we have a method for.

    Class[] paramTypeArray = new Class[parameterTypes.length];
    System.arraycopy(parameterTypes, 0, paramTypeArray, 0, parameterTypes.length);

    // For each parameter index, try its superclasses and superinterfaces in turn.
    for (int pti = 0; result == null && pti < paramTypeArray.length; pti++) {
      // Here we add super types and superinterfaces recursively and eliminate dupes.
      Class[] paramTypesToCheck = getClassInterfacesSupersAndSuperinterfaces(parameterTypes[pti]);
      // Each candidate takes slot pti in turn, the exact type first and Object last, so the first
      // match in candidate order wins.
      for (int idx = 0; result == null && idx < paramTypesToCheck.length; idx++) {
        paramTypeArray[pti] = paramTypesToCheck[idx]; // replace the parameter type at pti with the next candidate
        try {
          result = targetClass.getMethod(methodName, paramTypeArray);
        } catch (NoSuchMethodException e) {
          // try the next candidate
        }
      }
    }

    if (result != null) {
      if (m_cache != null) {
        // The result is cached under the requested types rather than the matched ones, so the same
        // runtime type skips the search next time.
        m_cache.cacheMethod(targetClass, methodName, parameterTypes, result);
      }
    } else {
      // Build name list for exception.
      StringBuffer listOfClassNames = new StringBuffer();
      for (int i = 0; i < parameterTypes.length; i++) {
        listOfClassNames.append(parameterTypes[i].getName());
        if (i < parameterTypes.length - 1) {
          listOfClassNames.append(",");
        }
      }
      // The message lists the requested types, comma separated, such as visit(java.lang.Integer).
      throw new NoSuchMethodException(methodName + "(" + listOfClassNames.toString() + ")");
    }

    return result;
  }

  /**
   * Finds all superclasses and implemented interfaces recursively so
   * all dispatch candidates can be in info.
   */
  public static Class[] getClassInterfacesSupersAndSuperinterfaces(Class c) {

    // cache hit?
    Class[] result = (Class[]) m_classToSupersCache.get(c);
    if (result != null) {
      return result;
    }

    // The LinkedHashSet keeps insertion order and drops duplicates: the class, then its direct
    // interfaces, then the supertypes of those.
    Set results = new LinkedHashSet();
    results.add(c); // My class itself first.
    Class[] supers_interface_array = c.getInterfaces();
    results.addAll(Arrays.asList(supers_interface_array));

    Set add_supers_i = new LinkedHashSet();
    for (Iterator it = results.iterator(); it.hasNext();) {
      Class cc = (Class) it.next();
      // Interfaces return null here, so only the class itself adds a superclass chain; each
      // interface adds its own super-interfaces.
      Class sc = cc.getSuperclass();
      if (sc != null) {
        add_supers_i.addAll(Arrays.asList(getClassInterfacesSupersAndSuperinterfaces(sc)));
      } else if (cc != c) {
        add_supers_i.addAll(Arrays.asList(getClassInterfacesSupersAndSuperinterfaces(cc)));
      }
    }
    results.addAll(add_supers_i);
    // Object, which ends the superclass chain, goes last, so it never hides a super-interface.
    if (results.remove(Object.class)) {
      results.add(Object.class);
    }

    // Class array for return
    Class[] result_as_array = (Class[]) results.toArray(new Class[results.size()]);
    // The cached array is returned as it is, so callers must not change it.
    m_classToSupersCache.put(c, result_as_array);
    return result_as_array;
  }

  /**
   * Returns all superclasses from the specified class up to Object,
   * <i>not including</i> the specified class. Result is safe to cache.
   *
   * @param aClass Class to find parents of
   * @return List containing all super classes from least to most super
   * Modification safe.
   */
  public static List getSuperclasses(Class aClass) {
    List superClasses = new ArrayList();
    Class workingClass = aClass;
    // Object itself gives an empty list; an interface would step to null and throw a
    // NullPointerException.
    while (!workingClass.equals(Object.class)) {
      workingClass = workingClass.getSuperclass();
      superClasses.add(workingClass);
    }
    return Collections.unmodifiableList(superClasses);
  }

}
