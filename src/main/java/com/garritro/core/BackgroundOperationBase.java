/*
 * Holds the shared state of a background job: a cancel flag set from outside, a finished flag the
 * job sets, and an optional handler that forwards messages.
 */
package com.garritro.core;

public class BackgroundOperationBase
{
    /**
     * Volatile, so a cancel() call from the UI thread becomes visible to a worker thread that
     * polls isCanceled().
     */
    private volatile boolean _isCanceled = false;
    private boolean _isFinished = false;
    IMessageHandler _messageHandler = null;

    protected BackgroundOperationBase(String log, IMessageHandler messageHandler)
    {
        _messageHandler = messageHandler;
    }

    public void cancel()
    {
        _isCanceled = true;
    }

    public boolean isCanceled()
    {
        return _isCanceled;
    }

    public void setFinished(boolean finished)
    {
        _isFinished = finished;
    }

    public boolean isFinished()
    {
        return _isFinished;
    }

    /**
     * With no handler the message is silently dropped, so jobs can send messages whether or not
     * anyone listens.
     */
    protected void sendMessage(IMessage message)
    {
        if (_messageHandler != null)
        {
            _messageHandler.sendMessage(message);
        }
    }
}
