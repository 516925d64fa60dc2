/*
 * Empty class whose simple name labels the frames that CallerLocator builds.
 */
package unnamed

internal class CoroutineMarker
