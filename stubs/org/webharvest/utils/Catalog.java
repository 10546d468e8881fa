/*
 * Stand-in for Web-Harvest 2.0 (Maven Central serves only 2.1.0-RC1, whose API differs).
 */
package org.webharvest.utils;

import java.util.HashMap;

@SuppressWarnings("serial")
public class Catalog extends HashMap<Object, Object> {

}
