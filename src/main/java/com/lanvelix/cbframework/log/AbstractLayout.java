/*
 * Empty abstract base for Layout implementations; PatternLayout extends it and adds the
 * formatting.
 */
package com.lanvelix.cbframework.log;

public abstract class AbstractLayout implements Layout {

}
