package com.alvinor.mtyg.bean;

/** System settings from the server, kept as JSON in the preferences. */
public class MESystemInfo {
}
