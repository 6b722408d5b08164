/*
 * Empty class with no members; applyVersion creates one and keeps no reference to it.
 */
package com.lanvelix.cbframework.update;

final class ChangeLock {
}
