package com.elretor.orgtree;

public class TypedItem {
}
