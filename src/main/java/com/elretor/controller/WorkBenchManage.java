package com.elretor.controller;

public class WorkBenchManage {
}
