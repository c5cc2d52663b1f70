/*
 * Declares an abstract activity base that adds nothing to ThemedActivity2.
 */
package org.renvotra.antinuisance.activity;

abstract public class BaseScreenActivity extends ThemedActivity2 {
}
