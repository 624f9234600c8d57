package com.elretor.controller;

public class PinYingHelperManager {
}
