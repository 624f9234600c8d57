package com.elretor.udid;

public class DeviceInfo {
}
