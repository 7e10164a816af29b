package com.zenreren.libcommon.model;

/** One location fix and the address it was resolved to (sent to the server as JSON). */
public class JkAddress {
    public double latitude;
    public double longitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
}
