package com.elretor.uidata;

public class CShowNodeChatMessage {
}
