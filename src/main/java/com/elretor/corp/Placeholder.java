/*
 * An empty package-private class with no members or behaviour.
 */
package com.elretor.corp;

class Placeholder {
}
