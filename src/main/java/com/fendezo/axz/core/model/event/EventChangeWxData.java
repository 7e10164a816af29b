package com.fendezo.axz.core.model.event;

/**
 * Sticky: the next WeChat authorization changes the bound WeChat.
 */
public class EventChangeWxData {
}
