package com.elretor.module.session;

/**
 * Empty package-private class with no fields or methods.
 */
class SessionPlaceholder {

}
