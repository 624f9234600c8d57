// Stand-in for the Baidu Location SDK's Address (com.baidu.location): the address parts of a fix,
// filled by the stand-in LocationClient from the platform geocoder.
package com.baidu.location;

public final class Address {
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    Address(String province, String city, String district, String street, String streetNumber, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.address = address;
    }
}
