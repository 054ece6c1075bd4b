/*
 * Plain holder of device details as strings. Every field is null until set, and nothing here
 * checks or formats the values.
 */
package com.zenrotor.gamesdk.model;

/**
 * 设备信息
 */
@NotProguard
public class Device {
    public String device_id;
    public String mac;
    public String ip;
    public String brand;
    public String model;
    public String os;
    public String os_version;
    public String screen;
    public String net;
    public String imsi;
    public String userua;
    public String oaid;
    public String original_device_id;
}
