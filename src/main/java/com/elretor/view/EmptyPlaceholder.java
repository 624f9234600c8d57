/*
 * Package-private class with no fields, constructors or methods of its own.
 */
package com.elretor.view;

class EmptyPlaceholder {}
