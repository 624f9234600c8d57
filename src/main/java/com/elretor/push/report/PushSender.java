package com.elretor.push.report;

public class PushSender {
}
