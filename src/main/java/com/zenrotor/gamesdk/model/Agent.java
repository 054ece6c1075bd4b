/*
 * Plain data holder for two channel strings, both null until they are assigned.
 */
package com.zenrotor.gamesdk.model;

/**
 * 渠道信息
 */
@NotProguard
public class Agent {
    public String ch;
    public String sub_ch;
}
