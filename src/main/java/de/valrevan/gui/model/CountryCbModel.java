/*
 * Empty class with no fields or methods, so it holds no model state.
 */
package de.valrevan.gui.model;

public class CountryCbModel {
}
