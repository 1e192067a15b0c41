/*
 * Declares an empty class with no fields or methods.
 */
package com.gartafen.ideastore.module;

public class DependencyHandler {
}
