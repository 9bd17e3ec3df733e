package com.alvinor.mtyg.bean;

/** One entry of the wallet's money log. */
public class WalletLog {
}
