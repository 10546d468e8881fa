/*
 * Declares an empty utility class with no fields or methods.
 */
package com.enterprise.support.utility;

public class XpathUtility {

}
