package com.elretor.message.model;

public class SingleMsgItem {
}
