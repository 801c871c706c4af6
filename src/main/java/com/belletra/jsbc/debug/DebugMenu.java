package com.belletra.jsbc.debug;

/** Debug menu; not built into this game. */
public class DebugMenu {
}
