/*
 * Empty common base type that HMTxtMessage and HMBinaryMessage both extend, so either can be
 * referenced as an HMMessage.
 */
package com.veltefen.messagesdk.entity;

public class HMMessage {
}
