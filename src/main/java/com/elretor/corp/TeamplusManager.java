package com.elretor.corp;

public class TeamplusManager {
}
