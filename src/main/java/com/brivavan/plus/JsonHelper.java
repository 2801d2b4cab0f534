/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivavan.plus;

public class JsonHelper {

}
