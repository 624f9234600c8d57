/*
 * Declares an empty class with no fields or methods.
 */
package com.elretor.controller;

public class UmengShareManager {
}
