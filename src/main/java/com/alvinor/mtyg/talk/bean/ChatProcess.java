package com.alvinor.mtyg.talk.bean;

/** A chat room. */
public class ChatProcess {
}
