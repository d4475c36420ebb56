/*
 * A one-constant enum whose value marks a slot not yet given a value.
 */
package core;

/**
 * Markers that stand for "no value yet".
 */
public enum Sentinels {
    UNINITIALIZED
}
