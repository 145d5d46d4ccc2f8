package com.rm.bus100.event;

/**
 * Orders changed: reaches the subscribers of Placeholder, which reload their order lists.
 */
public class OrderRefreshEvent extends Placeholder {}
