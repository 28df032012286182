package com.calverex.smart.speech.api;

/**
 * Decides which speech ui shows: none, the old assistant, or the AI chat.
 */
public interface ISpeechProtocol {
}
