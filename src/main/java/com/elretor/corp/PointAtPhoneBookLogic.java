package com.elretor.corp;

public class PointAtPhoneBookLogic {
}
