/*
 * Holds a page size, 5, that any code can change.
 */
package com.calnerel.main;

public class Constants {
    public static int pageSize = 5;
}
