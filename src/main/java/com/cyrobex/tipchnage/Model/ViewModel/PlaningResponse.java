/*
 * Declares a class with no fields, so its instances hold no values.
 */
package com.cyrobex.tipchnage.Model.ViewModel;

public class PlaningResponse {
}
