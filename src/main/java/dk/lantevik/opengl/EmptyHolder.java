/*
 * A package-private class with no members or behaviour.
 */
package dk.lantevik.opengl;

final class EmptyHolder {}
