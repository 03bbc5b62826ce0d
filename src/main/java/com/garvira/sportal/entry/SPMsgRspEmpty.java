package com.garvira.sportal.entry;

/**
 * A result that carries no typed payload, only the code, the text and the reply JSON.
 */
public class SPMsgRspEmpty extends SPMsgRsp<Object> {
}
