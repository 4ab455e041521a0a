package com.c3733.sdk.entity;

/**
 * 渠道信息
 */
public class MetaData {
}
