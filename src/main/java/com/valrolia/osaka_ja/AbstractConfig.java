/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.valrolia.osaka_ja;

public abstract class AbstractConfig {
}
