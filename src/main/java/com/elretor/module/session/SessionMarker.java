/*
 * An empty package-private class with no fields or methods.
 */
package com.elretor.module.session;

class SessionMarker {
}
