package com.elretor.controller;

public class AddOuterContactorManager {
}
