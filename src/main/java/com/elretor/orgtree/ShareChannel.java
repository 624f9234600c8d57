package com.elretor.orgtree;

public class ShareChannel {
}
