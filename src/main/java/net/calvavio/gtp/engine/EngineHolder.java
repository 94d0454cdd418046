/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.calvavio.gtp.engine;

final class EngineHolder {
}
