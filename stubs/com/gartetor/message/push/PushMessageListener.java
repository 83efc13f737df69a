// Stand-in for the push service's message listener.
package com.gartetor.message.push;

public class PushMessageListener {
}
