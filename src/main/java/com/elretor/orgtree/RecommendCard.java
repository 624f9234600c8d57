package com.elretor.orgtree;

public class RecommendCard {
}
