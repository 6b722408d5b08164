/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.taxi.other;

public class Placeholder {
}
