package com.elretor.common;

/**
 * The older name of CommonConfig: its nested types (LoadState, TrackEvent, ...) are reachable as
 * Defines.X.
 */
public class Defines extends CommonConfig {
}
