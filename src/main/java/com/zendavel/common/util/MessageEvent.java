package com.zendavel.common.util;

import android.os.Message;

/** A message on the default EventBus for the older screens (onEvent(MessageEvent)). */
public class MessageEvent {
    public Message message;
}
