/*
 * Declares an empty object: a single instance with no members.
 */
package app.delegates

internal object DelegateSingleton
