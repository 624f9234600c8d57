package com.elretor.push.report.model;

public class PushMessageBase {
}
