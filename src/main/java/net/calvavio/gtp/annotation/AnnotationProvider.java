package net.calvavio.gtp.annotation;

/**
 * Implemented by properties that can describe themselves to the user, e.g. a move annotation.
 */
public interface AnnotationProvider {
    /**
     * Returns a localized, human-readable description of this annotation.
     */
    String getDescription();
}
