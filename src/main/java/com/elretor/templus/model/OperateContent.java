package com.elretor.templus.model;

/**
 * Content of an operation notice (message type 19): the text shown, the link it opens and the
 * action code.
 */
public class OperateContent {
    public String text;
    public String link;
    public int action;
}
