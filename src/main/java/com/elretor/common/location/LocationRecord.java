/*
 * Holds one stored location entry read by LocationCacheReader: its storage key, name, city,
 * district and a status code that has only a setter.
 */
package com.elretor.common.location;

public class LocationRecord {
  private String key;
  private String name;
  private int status;
  private String city;
  private String district;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

}
