package com.garritro.core;

/**
 * A message a background operation sends to its handler.
 */
public interface IMessage {
}
