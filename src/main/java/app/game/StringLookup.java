/*
 * Maps an input string to a result, and the strict variant may throw ConfigException.
 */
package app.game;

public interface StringLookup {

    String lookup(String input);

    String lookupStrict(String input) throws ConfigException;
}
