/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cyrobex.tipchnage.Adapters.MainAdapters;

public class MyAccountingPeriod {
}
