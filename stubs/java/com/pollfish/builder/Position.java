package com.pollfish.builder;

/** Stand-in for Pollfish's indicator positions (SDK not served). */
public enum Position {
    MIDDLE_RIGHT
}
