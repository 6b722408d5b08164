/*
 * Empty abstract base that ConsoleAppender and FileAppender extend to implement LogAppender.
 */
package com.lanvelix.cbframework.log;

public abstract class AbstractLogAppender implements LogAppender {

}
