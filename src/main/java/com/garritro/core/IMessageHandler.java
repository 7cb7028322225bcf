/*
 * Background operations deliver their IMessage values through this one method.
 */
package com.garritro.core;

public interface IMessageHandler {
    void sendMessage(IMessage message);
}
