/*
 * Empty package-private class with no fields or methods.
 */
package com.elretor.network.Log;

class LogMarker {
}
