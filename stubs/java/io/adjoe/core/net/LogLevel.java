/*
 * Stand-in for io.adjoe.core.net.LogLevel of the adjoe SDK (not served): the levels the error
 * reporter in app.report2 records and sends. Its text is the constant's name, which the reporter's
 * level filter matches.
 */
package io.adjoe.core.net;

public enum LogLevel {
    FATAL, ERROR, WARN, INFO, DEBUG
}
