package com.elretor.message.model;

public class LocalPhone {
}
