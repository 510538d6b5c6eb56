/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.solvedor.logopuzzlequiz.logoquiz;

public class EmptyPlaceholder {
}
