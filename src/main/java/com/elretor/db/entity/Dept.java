package com.elretor.db.entity;

public class Dept {
}
