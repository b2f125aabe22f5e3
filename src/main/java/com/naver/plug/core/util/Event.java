package com.naver.plug.core.util;

/** The base of the events the plug-in's screens post to each other. */
public class Event {
}
