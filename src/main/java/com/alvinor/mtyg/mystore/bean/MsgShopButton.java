package com.alvinor.mtyg.mystore.bean;

/** A button on a shop's home page. */
public class MsgShopButton {
}
