/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belvilor.smartpark.ui.module.report;

public class MapHeader {
}
